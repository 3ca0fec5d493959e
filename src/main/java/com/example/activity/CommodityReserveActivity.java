/*
 * Shows an order confirmation screen for one merchandise item, where the user picks a quantity, a
 * delivery address and one of two payment types, then submits the order and hands off to payment.
 * onInit reads the item id from the launching intent and calls indentMerchandise, which fills the
 * name, price, address and points views from the server. Quantity taps call merchandiseupdateprice
 * for a fresh total, and address picks return through onActivityResult. Tapping tv_yd sends the
 * collected fields via merchandisesubmit and passes the returned order id to PayUtil, with id,
 * address_id, num and pay_type as the state these steps share.
 */
package com.example.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.bean.ShopReserveBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.PayUtil;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityReserveActivity extends BaseActivity {
	ImageView iv_reserve;
	TextView tv_name;
	TextView tv_price ;
	TextView tv_name_ydr;
	TextView tv_phonenum_ydr;
	TextView tv_address_ydr;
	RelativeLayout rl_zfb;
	RelativeLayout rl_weixin;
	CheckBox cb_zfb;
	CheckBox cb_wx;
	RelativeLayout rl_address;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	int price;
	/**
	 * Starts at "1" to match the cb_zfb choice; rl_weixin switches it to "2", and it is sent both
	 * to the submit request and to PayUtil.
	 */
	String pay_type = "1";
	/**
	 * Item id taken from the launching intent; every request in this class sends it, and it stays
	 * null when the intent has no extras.
	 */
	String id;
	TextView tv_show_deposit;
	EditText edit_ly;
	/**
	 * Filled first from the server's user record and then replaced by any address picked in
	 * AddressListActivity, so submit sends whichever came last.
	 */
	String address_id;
	TextView tv_yd;
	Button iv_add;
	Button iv_dowm;
	TextView iv_show_num;
	/**
	 * Purchase quantity, kept at 1 or more by the decrement branch and sent as buy_number.
	 */
	int num = 1;
	CheckBox cb_register;
	TextView tv_integral;
	RelativeLayout rl_integral;
	@Override
	protected int setContentView() {
		return R.layout.activity_commodity_reserve;
	}

	@Override
	protected void onFindViewById() {
		iv_reserve=(ImageView) findViewById(R.id.iv_reserve);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_name_ydr = (TextView) findViewById(R.id.tv_name_ydr);
		tv_phonenum_ydr = (TextView) findViewById(R.id.tv_phonenum_ydr);
		tv_address_ydr = (TextView) findViewById(R.id.tv_address_ydr);
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		rl_address= (RelativeLayout) findViewById(R.id.rl_address);
		tv_show_deposit  = (TextView) findViewById(R.id.tv_show_deposit);
		edit_ly= (EditText) findViewById(R.id.edit_ly);
		tv_yd  = (TextView) findViewById(R.id.tv_yd);
		iv_add = (Button) findViewById(R.id.iv_add);
		iv_dowm = (Button) findViewById(R.id.iv_dowm);
		iv_show_num = (TextView) findViewById(R.id.iv_show_num);
		cb_register = (CheckBox) findViewById(R.id.cb_register);
		tv_integral= (TextView) findViewById(R.id.tv_integral);
		rl_integral = (RelativeLayout) findViewById(R.id.rl_integral);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		titleAdapter("确认订单", true, false);
		rl_zfb.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		tv_yd.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_dowm.setOnClickListener(this);
		// Every request method below uses this helper, so none of them may run before onInit has
		// created it.
		theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
		// The item is loaded only when extras exist; otherwise the views keep their layout
		// defaults.
		if(getIntent().getExtras()!=null){
			id = getIntent().getExtras().getString("id");
			indentMerchandise();
		}

	}

	@Override
	protected void onViewClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.rl_address:
			// Request code 0 is the one onActivityResult checks for the picked address.
			Intent intent2 = new Intent(this,AddressListActivity.class);
			intent2.putExtra("interType", 1);
			startActivityForResult(intent2, 0);
			break;
		case R.id.iv_dowm:
			// At 1 the count stays 1 but the price is still refreshed; from 3 it drops to 2 and
			// buy_number "2" is sent.
			if(num <= 1){
				num = 1;
			}else{
				num--;
			}
			iv_show_num.setText(num+"");
			merchandiseupdateprice();
			break;
		case R.id.iv_add:
			num++;
			iv_show_num.setText(num+"");
			merchandiseupdateprice();
			break;
		case R.id.rl_zfb:
			// The two checkboxes are kept mutually exclusive by hand, each row checking its own
			// box and clearing the other.
			cb_zfb.setChecked(true);
			cb_wx.setChecked(false);
			pay_type = "1";
			break;
		case R.id.rl_weixin:
			cb_zfb.setChecked(false);
			cb_wx.setChecked(true);
			pay_type = "2";
			break;
		case R.id.tv_yd:
			merchandisesubmit();
			break;
		default:
			startActivity(intent);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return that carries extras replaces the shown address
		// and address_id.
		if (requestCode == 0) {
			if (data != null && data.getExtras() != null) {
				tv_name_ydr.setText("预定人：" +data.getExtras().getString("name"));
				tv_phonenum_ydr.setText(data.getExtras().getString("phone"));
				tv_address_ydr.setText(data.getExtras().getString("address"));
				address_id = data.getExtras().getString("id");
			}

		}
	}
	/**
	 * 展示商品信息和金额
	 */
	private void indentMerchandise() {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/indent/indent!merchandise", map, false, false, new OkHttpRequestHandler() {

			@Override
			public void onSuccess(String content) {
				Log.e("tag", "indentMerchandise========"+content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					// Only status "1" updates the views; any other status leaves them as they
					// were.
					if(jsonObject.getString("status").equals("1"))
					{
						ShopReserveBean reserveResult = JSON.parseObject(jsonObject.getJSONObject("result").toString(), ShopReserveBean.class);
						tv_name.setText(reserveResult.getMerchandise().getName());
						// Price views and the price field change only when the server sends a
						// non-empty price.
						if(!StringUtil.isEmpty(reserveResult.getMerchandise().getPrice())){
							price = Integer.parseInt(reserveResult.getMerchandise().getPrice());
							tv_price.setText("￥"+reserveResult.getMerchandise().getPrice());
							// The total starts as the unit price and is later replaced by the
							// server's total when the quantity changes.
							tv_show_deposit.setText("￥"+reserveResult.getMerchandise().getPrice());
						}
						address_id = reserveResult.getUser().getAddress_id();
						// An empty address_id shows the prompt text in the name view and leaves
						// phone and address as they are.
						if(StringUtil.isEmpty(address_id)){
							tv_name_ydr.setText("请选择地址");
						}else{
							tv_name_ydr.setText("预定人：" +reserveResult.getUser().getName());
							tv_phonenum_ydr.setText(reserveResult.getUser().getPhone());
							tv_address_ydr.setText(reserveResult.getUser().getAddress());
						}
						if(!StringUtil.isEmpty(reserveResult.getMerchandise().getIntegral())){
							int integerl = Integer.parseInt(reserveResult.getMerchandise().getIntegral());
							// Zero points hides the whole points row.
							if(integerl == 0){
								rl_integral.setVisibility(View.GONE);
							}else{
								// Integer division, so 250 points shows 2 and 99 points shows 0.
								int integerlPrice = integerl / 100 ;
								tv_integral.setText("("+integerl+"积分可兑换"+integerlPrice+"元)");
							}
						}
						ImageLoader.getInstance().displayImage(reserveResult.getMerchandise().getUrl(),iv_reserve );
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFail(String fail) {
			}
		});
	}
	/**
	 * 提交申请支付
	 */
	private void merchandisesubmit() {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		map.put("message", edit_ly.getText().toString());
		map.put("pay_type", pay_type);
		map.put("address_id", address_id);
		// Type is fixed to "3" here and is the same value later stored on MothApp and given to
		// PayUtil.
		map.put("type", "3");
		map.put("buy_number", num+"");
		Log.e("tag", "monthsubmit========"+map.toString());
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/indent/indent!merchandisesubmit", map, false, false, new OkHttpRequestHandler() {

			@Override
			public void onSuccess(String content) {
				Log.e("tag", "monthsubmit========"+content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					if(jsonObject.getString("status").equals("1")){
						String orderId = jsonObject.getString("result");
						String type = "3";
						// The order id and type are kept on the application singleton so they
						// outlive this activity.
						MothApp.getInstance().orderId = orderId;
						MothApp.getInstance().type = type;
						PayUtil payUtil = new PayUtil();
						// The payment type chosen by the rows above is passed with the new order
						// id.
						payUtil.pay(CommodityReserveActivity.this, pay_type, "3",orderId);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(String fail) {
			}
		});
	}
	/**
	 * 更新积分价格
	 */
	private void merchandiseupdateprice(){
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		map.put("buy_number", num+"");
		// The checkbox state is read at request time and sent as "1" or "0".
		if(cb_register.isChecked()){
			map.put("is_integral", "1");
		}else{
			map.put("is_integral", "0");
		}
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/indent/indent!merchandiseupdateprice", map, false, false, new OkHttpRequestHandler() {

			@Override
			public void onSuccess(String content) {
				Log.e("tag", "merchandiseupdateprice========"+content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					if(jsonObject.getString("status").equals("1")){
						// This local string shadows the int field price, so only the displayed
						// total changes.
						String price = jsonObject.getJSONObject("result").getString("price");
						tv_show_deposit.setText("￥"+price);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(String fail) {
			}
		});

	}	

}
