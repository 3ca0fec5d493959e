/*
 * Base for activities that supply a layout id and setup hooks. onCreate inflates that layout, then
 * runs view lookup, listener wiring and initialisation in that order. Every click routed to this
 * activity as listener goes to onViewClick. titleAdapter fills a shared title bar and caches its
 * right-hand views for the two getters.
 */
package com.example.themonth.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.themonth.R;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	/** 标题右边的按钮 */
	LinearLayout ivSubmit;
	/** 评论提交图标 */
	ImageView iv_comment_submit;

	protected String tag;

	public BaseActivity() {
		tag = this.getClass().getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass hook returns the layout resource id, so the views exist before statrVoid's
		// hooks look them up.
		setContentView(setContentView());

		statrVoid();
	}

	protected void statrVoid() {
		onFindViewById();
		onClickListener();
		onInit();
	}

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}

	protected abstract void onFindViewById();

	protected abstract int setContentView();

	protected abstract void onViewClick(View view);

	protected abstract void onInit();

	protected abstract void onClickListener();

	public void titleAdapter(String title, boolean isBack, boolean isEnable) {
		LinearLayout ivBack = (LinearLayout) findViewById(R.id.ll_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_comment_title);
		// These fields stay null until titleAdapter runs, so the right-view getters return null
		// before then.
		ivSubmit = (LinearLayout) findViewById(R.id.ll_submit);
		iv_comment_submit = (ImageView) findViewById(R.id.iv_comment_submit);
		tvTitle.setText(title);
		if (!isEnable && ivSubmit.getVisibility() == View.VISIBLE) {
			ivSubmit.setVisibility(View.GONE);
		}
		if (!isBack && ivBack.getVisibility() == View.VISIBLE) {
			ivBack.setVisibility(View.GONE);
		}
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public ImageView getRightImageView() {
		return iv_comment_submit;
	}

	public LinearLayout getRightView() {
		return ivSubmit;
	}

}
