/*
 * About screen built on BaseActivity's hooks: the layout id, view lookup, and onInit, which sets
 * the title and registers this activity as the click listener. onViewClick opens H5DetailActivity
 * for the agreement text, or dials the service hotline from the phone row.
 */
package com.example.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

/**
 * 关于我们界面
 * 
 */
public class AboutActivity extends BaseActivity {
	RelativeLayout rl_kfdh;
	TextView tv_yhxy;

	@Override
	protected int setContentView() {
		return R.layout.activity_about;
	}

	@Override
	protected void onFindViewById() {
		rl_kfdh = (RelativeLayout) findViewById(R.id.rl_kfdh);
		tv_yhxy = (TextView) findViewById(R.id.tv_yhxy);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		titleAdapter("关于我们", true, false);
		rl_kfdh.setOnClickListener(this);
		tv_yhxy.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yhxy:
			Intent intent1 = new Intent(this, H5DetailActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_kfdh:
			Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ "4000000000"));
			// Permission is checked at click time and never requested; without CALL_PHONE the user
			// only sees a toast telling them to enable it in settings.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "无拨打电话权限，请到权限管理开启！", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(it);
			break;
		}
	}
}
