/*
 * Shows the splash screen for two seconds while location starts, then opens the next screen based
 * on stored settings. onInit posts a Splashhandler to the activity's handler, and onDestroy clears
 * that handler so nothing runs after the activity is gone.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.example.MothApp;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.LoadMoreScrollView;
import com.example.util.StringUtil;

import service.LocationService;

/**
 * 欢迎页面
 *
 */
public class SplashActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	LoadMoreScrollView ldsc;
	public LocationService locationService;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	TextView tv_splash;
	/**
	 * Shared by onInit and onDestroy; removing its callbacks cancels the pending jump.
	 */
	Handler handler = new Handler();
	@Override
	protected int setContentView() {
		return R.layout.activity_splash;
	}

	@Override
	protected void onFindViewById() {
	}

	@Override
	protected void onClickListener() {
	}

	@Override
	protected void onInit() {
		MothApp.getInstance().startLocation();
		//欢迎2秒后跳转首页，或引导页
		handler.postDelayed(new Splashhandler(), 2000);
	}

	
	@Override
	protected void onViewClick(View view) {
	}

	/**
	 * Picks the target screen. With no guide value it opens the guide screen, with a guide value
	 * but no city it opens the city list with enter_type 0, and otherwise it opens the main tabs.
	 * finish() then removes the splash from the back stack.
	 */
	class Splashhandler implements Runnable {
		@Override
		public void run() {
			Intent intent = null;
			String guide=MothApp.getInstance().getGuide();
			String city_id=MothApp.getInstance().getCityId();
			if (!StringUtil.isEmpty(guide)){
				if (StringUtil.isEmpty(city_id)) {
					intent=new Intent(SplashActivity.this,CityListActivity.class);
					intent.putExtra("enter_type", "0");
				}else{
					intent = new Intent(SplashActivity.this,MainTabActivity.class);
				}
			}else{
				intent = new Intent(SplashActivity.this,GuideActivity.class);
			}
			if (intent != null) {
				startActivity(intent);
				finish();			
			}	
		}	
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//等待中按返回键退出后不再跳转
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onRefresh() {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 1000);
	}
}
