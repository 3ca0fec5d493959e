/*
 * Hosts the five main tabs in a FragmentTabHost: home, community, messages, orders and my account,
 * in that order. onInit has to call setup with the fragment manager and the realtabcontent
 * container before adding any tab. Each tab is registered with a tag, a text indicator and a
 * fragment class, which the tab host creates itself with no arguments.
 */
package com.example.activity;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.fragment.HomeFragment;
import com.example.themoth.fragment.OrderFragment;
import com.example.themoth.fragment.TabMessageFragment;
import com.example.themoth.fragment.UserFragment;
import com.example.themoth.fragment.WeContactFragment;

/**
 * 主页：首页、社区、消息、订单、我的五个标签。
 * Activity results reach the fragments through FragmentActivity (HomeFragment's request 1001).
 */
public class MainTabActivity extends BaseActivity {
	FragmentTabHost tabhost;

	@Override
	protected int setContentView() {
		return R.layout.activity_main_tab;
	}

	@Override
	protected void onFindViewById() {
		// The lookup uses the platform tabhost id, so the layout must give the tab host that id.
		tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Tabs appear in the order of these addTab calls.
		tabhost.addTab(tabhost.newTabSpec("home").setIndicator("首页"), HomeFragment.class, null);
		tabhost.addTab(tabhost.newTabSpec("wecontact").setIndicator("社区"), WeContactFragment.class, null);
		tabhost.addTab(tabhost.newTabSpec("message").setIndicator("消息"), TabMessageFragment.class, null);
		tabhost.addTab(tabhost.newTabSpec("order").setIndicator("订单"), OrderFragment.class, null);
		tabhost.addTab(tabhost.newTabSpec("user").setIndicator("我的"), UserFragment.class, null);
	}

	@Override
	protected void onViewClick(View view) {

	}
}
