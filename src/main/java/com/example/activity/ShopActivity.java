/*
 * Shows a product grid for one id passed in the launch intent, with a banner pager on top and
 * pull-to-refresh. onInit wires the adapter and the banner, then loads the list when extras exist.
 * merchandise() fetches the list and replaces the adapter's data, and the grid's click handler
 * reads the same shopListBeans list by position to open the detail screen. A refresh repeats the
 * same request.
 */
package com.example.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.example.adapter.ShopAdapter;
import com.example.adapter.TopAdapter;
import com.example.bean.ShopListBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.CirclePageIndicator;
import com.example.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	GridView gv_shop;
	ViewPager viewpager_shop;
	CirclePageIndicator viewpager_banner_type_home;
	/**
	 * Replaced as a whole on each successful load. Item clicks index into it, so positions match
	 * only while the adapter shows this same list.
	 */
	List<ShopListBean> shopListBeans;
	ShopAdapter shopAdapter;
	TopAdapter topAdapter;
	SwipeRefreshLayout swe_refresh;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	String id;
	@Override
	protected int setContentView() {
		return R.layout.activity_shop;
	}
	@Override
	protected void onFindViewById() {
		gv_shop = (GridView) findViewById(R.id.gv_shop);
		viewpager_shop=(ViewPager) findViewById(R.id.viewpager_shop);
		viewpager_banner_type_home = (CirclePageIndicator) findViewById(R.id.viewpager_banner_type_home);
		swe_refresh = (SwipeRefreshLayout) findViewById(R.id.swe_refresh);
		gv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent(ShopActivity.this,ShopDetailActivity.class);
				// Passes the clicked product's id to ShopDetailActivity, which loads the details
				// from it.
				intent.putExtra("id", shopListBeans.get(position).getId());
				startActivity(intent);
			}
		});	
	}
	@Override
	protected void onClickListener() {

	}
	@Override
	protected void onInit() {
		titleAdapter("母婴商城", true, true);
		getRightImageView().setImageResource(R.mipmap.common_search);
		getRightView().setOnClickListener(this);
		swe_refresh.setOnRefreshListener(this);
		swe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
		theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this,getSupportFragmentManager());
		shopAdapter=new ShopAdapter(this);
		gv_shop.setAdapter(shopAdapter);
		// Loads the banner images into the pager and links the circle indicator to it; the type
		// string is passed through as given.
		HttpUtil.getBanner(this, "4", viewpager_shop, viewpager_banner_type_home);
		// Without extras no id is set and no list is requested in onInit, so the grid stays empty.
		if (getIntent().getExtras()!=null) {
			id=getIntent().getExtras().getString("id");
			merchandise();
		}
	}
	
	@Override
	protected void onViewClick(View view) {
		Intent intent=null;
		switch (view.getId()) {
		case R.id.ll_submit:
			intent=new Intent(ShopActivity.this,SearchActivity.class);
			intent.putExtra("enterType", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void merchandise() {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		// Always asks for the first page, 20 items starting at index 0, so a refresh reloads the
		// same page instead of appending.
		map.put("start_index", "0");
		map.put("max_result", "20");
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
				"http://203.0.113.1:8080/CloudService/list/list!merchandise", map, false, false,
				new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String info) {
						Log.e("tag", "music========" + info);
						try {
							JSONObject jsonObject = new JSONObject(info);
							// fastjson maps each element of the result array to a ShopListBean. A
							// missing result array throws JSONException and leaves the previous
							// list in place.
							shopListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(),ShopListBean.class);
							shopAdapter.setData(shopListBeans);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String info) {
					}
				});
	}
	@Override
	public void onRefresh() {
		merchandise();
		// The spinner is cleared as soon as the request is issued; the new data arrives later
		// through onSuccess.
		swe_refresh.setRefreshing(false);
	}
}
