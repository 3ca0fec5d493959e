package com.easemob.easeui.widget.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for EaseUI's zoomable photo view (com.easemob.easeui): a plain ImageView, without the
 * pinch zoom.
 */
public class EasePhotoView extends ImageView {

	public EasePhotoView(Context context) {
		super(context);
	}
}
