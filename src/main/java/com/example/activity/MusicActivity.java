/*
 * Lists music items in pages of 10 inside a pull-to-refresh scroll view. Pulling down reloads from
 * offset 0, and pulling up moves the offset by 10 and appends the next page. Each response decides
 * whether a further pull-up is allowed. The accumulated list is published on MothApp, and a tapped
 * row opens MusicDetailActivity with only its position and type "2".
 */
package com.example.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.adapter.MusicAdapter;
import com.example.bean.MusicBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshScrollView;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.CirclePageIndicator;
import com.example.themoth.view.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎教音乐
 * 
 *
 */
public class MusicActivity extends BaseActivity {
	ViewPager viewpager_music;
	CirclePageIndicator viewpager_banner_type_home;
	CommonListView lv_music;
	MusicAdapter musicAdapter;
	PullToRefreshScrollView pull_to_refresh_sub;
	List<MusicBean> allData=new ArrayList<MusicBean>();
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	/**
	 * Offset of the next page; it is moved before each request and rolled back by onFail.
	 */
	int start_index=0;
	String id;
	
	@Override
	protected int setContentView() {
		return R.layout.activity_music;
	}

	@Override
	protected void onFindViewById() {
		viewpager_music=(ViewPager)findViewById(R.id.viewpager_music);
		viewpager_banner_type_home=(CirclePageIndicator)findViewById(R.id.viewpager_banner_type_home);
		lv_music=(CommonListView)findViewById(R.id.lv_music);
		pull_to_refresh_sub=(PullToRefreshScrollView)findViewById(R.id.pull_to_refresh_sub);
		pull_to_refresh_sub.setMode(PullToRefreshBase.Mode.BOTH);
		lv_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
				Intent intent=new Intent(MusicActivity.this,MusicDetailActivity.class);
				// The position indexes allData, the same list published to MothApp.musicBeans.
				intent.putExtra("position", position);
			 	intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		pull_to_refresh_sub.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				start_index=0;
				music();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// For example 0 becomes 10, so the request asks for the ten items after the first
				// ten.
				start_index=start_index+10;
				music();
			}
		});
	}

	@Override
	protected void onClickListener() {
		
	}

	@Override
	protected void onInit() {
		this.titleAdapter("胎教音乐",true,false);
		theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this,this.getSupportFragmentManager());
		musicAdapter=new MusicAdapter(this);
		lv_music.setAdapter(musicAdapter);
		// Without extras no first page is requested, and id stays null for any later refresh.
		if(getIntent().getExtras()!=null){
			id=getIntent().getExtras().getString("id");
			music();
		}
	}

	@Override
	protected void onViewClick(View v) {

	}
	private void music(){
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", id);
		params.put("start_index", start_index+"");
		params.put("max_result", "10");
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/list/list!music", params, false, false, new OkHttpRequestHandler(){

			@Override
			public void onSuccess(String result) {
				Log.e("tag", "minlist========"+result);
				// Ends the refresh spinner before parsing, so it stops even when parsing throws.
				pull_to_refresh_sub.onRefreshComplete();
				try {
					JSONObject music=new JSONObject(result);
					// Clears only for the first page, so a pull-down replaces the list while a
					// pull-up appends to it.
					if(start_index==0){
						allData.clear();
					}
					List<MusicBean> musicBeans=JSON.parseArray(music.getJSONArray("result").toString(),MusicBean.class);
					// Fewer than 10 items marks the last page; for example 7 items allows only
					// pull-down. Exactly 10 keeps pull-up on, so one more request may come back
					// empty.
					if(musicBeans.size()<10){
						pull_to_refresh_sub.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						pull_to_refresh_sub.setMode(PullToRefreshBase.Mode.BOTH);
					}
					allData.addAll(musicBeans);
					MothApp.getInstance().musicBeans=allData;
					musicAdapter.setData(allData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String result) {
				pull_to_refresh_sub.onRefreshComplete();
				// Undoes the pull-up increment so the next pull-up asks for the same page again;
				// for example a failed request at 20 resets the offset to 10, while a failure at 0
				// leaves it at 0.
				if (start_index > 0) {
					start_index -= 10;
				}
			}
		});
	}

}
