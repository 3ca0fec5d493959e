/*
 * Fills the common title bar of an activity's layout: it sets the title text and hides the back
 * area, the submit area, or both, on request. Views are only hidden, never made visible again. The
 * layout must contain all three ids.
 */
package com.example.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.themonth.R;

public class TitleAdapter {
	public static void titleAdapter(Activity ctx, String title, boolean hideBack, boolean hideSubmit){
		LinearLayout back_ll_common = (LinearLayout) ctx.findViewById(R.id.back_ll_common);
		LinearLayout submit_ll_common = (LinearLayout) ctx.findViewById(R.id.submit_ll_common);
		TextView tv_title_common = (TextView) ctx.findViewById(R.id.tv_title_common);
		tv_title_common.setText(title);
		if (hideBack) back_ll_common.setVisibility(View.GONE);
		if (hideSubmit) submit_ll_common.setVisibility(View.GONE);
	}
}
