/*
 * ScrollView subclass that adds nothing beyond its XML constructor.
 */
package com.example.themoth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LoadMoreScrollView extends ScrollView {

	public LoadMoreScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
