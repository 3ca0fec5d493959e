/*
 * Displays activity_text and links its TextScrollview to the ScrollView in the same layout, with
 * no click handling or data loading.
 */
package com.example.activity;

import android.view.View;
import android.widget.ScrollView;

import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.TextScrollview;

public class TextActivity extends BaseActivity {
	TextScrollview sc_text;
	ScrollView scrollview_text;
	@Override
	protected int setContentView() {
		return R.layout.activity_text;
	}

	@Override
	protected void onFindViewById() {
		sc_text=(TextScrollview) findViewById(R.id.sc_text);
		scrollview_text=(ScrollView) findViewById(R.id.scrollview_text);
		// This must run after both lookups, since it passes one view to the other.
		sc_text.setScrollView(scrollview_text);
	}

	@Override
	protected void onClickListener() {
		
	}

	@Override
	protected void onInit() {
		
	}

	@Override
	protected void onViewClick(View view) {
		
	}

}
