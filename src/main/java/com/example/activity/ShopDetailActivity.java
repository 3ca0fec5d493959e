/*
 * Shows one product's details for the id passed in the launch intent and lets a logged-in user go
 * on to reserve it. onInit reads the id and calls getShopDetail, whose callback fills the text
 * views, the main image and a stack of detail images from the result object. The same id field is
 * forwarded to the reservation screen when the reserve button is pressed.
 */
package com.example.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.MothApp;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity {
	ImageView iv_top;
	TextView tv_price,tv_integral,tv_info,tv_introduction,tv_show_price;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	Button btn_reserve;
	LinearLayout ll_content;
	/**
	 * Set once in onInit from the intent. It stays null if the activity starts without extras, and
	 * it is forwarded as it is to the reservation screen.
	 */
	String id;
	@Override
	protected int setContentView() {
		return R.layout.activity_shopdetail;
	}

	@Override
	protected void onFindViewById() {
		iv_top=(ImageView) findViewById(R.id.iv_top);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_integral=(TextView) findViewById(R.id.tv_integral);
		tv_info=(TextView) findViewById(R.id.tv_info);
		ll_content=(LinearLayout) findViewById(R.id.ll_content);
		btn_reserve=(Button) findViewById(R.id.btn_reserve);
		tv_show_price=(TextView) findViewById(R.id.tv_show_price);
		tv_introduction=(TextView) findViewById(R.id.tv_introduction);
	}

	@Override
	protected void onClickListener() {
		
	}

	@Override
	protected void onInit() {
		titleAdapter("商品详情",true,false);
		btn_reserve.setOnClickListener(this);
		theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
		if (getIntent().getExtras()!=null) {
			id=getIntent().getExtras().getString("id");
			getShopDetail(id);
		}
	}

	@Override
	protected void onViewClick(View view) {
		Intent intent=null;
		switch (view.getId()) {
		case R.id.btn_reserve:
			// An empty uid sends the user to login instead of the reservation form.
			if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
				intent=new Intent(ShopDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			}else{
				intent=new Intent(ShopDetailActivity.this,CommodityReserveActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	private void getShopDetail(String id) {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
				"http://203.0.113.1:8080/CloudService/info/info!merchandise", map, false, false,
				new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String info) {
						Log.e("tag", "merchandiseInfo========" + info);
						try {
							// Fields are read from the result object in order. A JSONException
							// from any missing key stops the filling there, leaving earlier views
							// set and later ones unchanged.
							JSONObject jsonObjectResult = new JSONObject(info).getJSONObject("result");
							tv_info.setText(jsonObjectResult.getString("name"));
							tv_introduction.setText("简介："+jsonObjectResult.getString("introduce"));
							tv_show_price.setText("￥"+jsonObjectResult.getString("price"));
							ImageLoader.getInstance().displayImage(jsonObjectResult.getString("url"), iv_top);
							// infourl is a comma-separated list of image urls; "a.jpg,b.jpg"
							// yields two entries and so two image views.
							String[] images=jsonObjectResult.getString("infourl").split(",");
							for (int i = 0; i < images.length; i++) {
								ImageView imageView=new ImageView(ShopDetailActivity.this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								// Sizes are in pixels: each detail image fills the width, is 500
								// px tall and sits 20 px below the view before it.
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,500);
								layoutParams.topMargin = 20;
								imageView.setLayoutParams(layoutParams);
								ImageLoader.getInstance().displayImage(images[i], imageView);
								// Views are appended to ll_content, so each successful load adds
								// to whatever it already holds.
								ll_content.addView(imageView);
							}
							
							int integerl=jsonObjectResult.getInt("integral");
							// A zero integral hides the exchange line entirely instead of showing
							// a 0 value.
							if (integerl==0) {
								tv_integral.setVisibility(View.GONE);
							}else{
								// This is integer division: 250 points gives 2, shown as
								// (250积分可兑换2元), and any value under 100 gives 0.
								int integerlPrice=integerl/100;
								tv_integral.setText("("+integerl+"积分可兑换"+integerlPrice+"元)");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String info) {
					}
				});
	}
}
