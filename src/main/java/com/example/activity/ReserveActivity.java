/*
 * Builds a booking form for a stay. indentMonth loads the venue name, address, deposit, total
 * price, image and the user's saved address for the id and priceId given in the intent.
 * publicReserver fetches the duration options into a TimeDialog. The user picks a start date
 * through SlideDateTimePicker, a duration through callBack, an address from AddressListActivity
 * through onActivityResult, and a payment row. monthsubmit validates these choices, posts the
 * order, stores the returned order id and type on MothApp, and hands payment to PayUtil. pay runs
 * a PayTask on a new thread, and mHandler turns its result into a toast.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.example.MothApp;
import com.example.alipay.PayResult;
import com.example.bean.ReserveResult;
import com.example.bean.TimeBean;
import com.example.dialog.StartTimeDialog;
import com.example.dialog.TimeDialog;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.time.SlideDateTimeListener;
import com.example.time.SlideDateTimePicker;
import com.example.util.PayUtil;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveActivity extends BaseActivity implements TimeDialog.TimeDialogCallBack{
	RelativeLayout rl_ydr,rl_address,rl_times,rl_start_time;
	StartTimeDialog startTimeDialog;
	TextView tv_name,tv_address_zx,tv_name_ydr,tv_phonenum_ydr,tv_address_ydr;
	ImageView iv_reserve;
	TextView tv_show_time,tv_show_deposit,tv_show_times,tv_yd;
	EditText edit_ly;
	TextView tv_total;
	RelativeLayout rl_zfb,rl_weixin,rl_check;
	CheckBox cb_register,cb_zfb,cb_wx;
	/**
	 * The text shown in tv_show_time comes from this formatter, and monthsubmit sends that same
	 * text as begin_time, so this pattern is the format the server receives.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	/**
	 * pay_type starts at "1", matching the preselected-by-default Alipay row; rl_zfb sets "1" and
	 * rl_weixin sets "2". deposit is filled only by indentMonth and is sent unchanged by
	 * monthsubmit, so it is null until that response arrives.
	 */
	String deposit,pay_type="1";
	/**
	 * Set only by callBack; monthsubmit treats null as no duration chosen.
	 */
	TimeBean timeBean;
	/**
	 * Filled by either indentMonth or onActivityResult; whichever runs last decides the value.
	 */
	String address_id;
	/**
	 * Read from the intent extras; without extras both stay null and indentMonth is never called.
	 */
	String id,priceId;
	/**
	 * Tags the messages posted from pay's worker thread so that handleMessage can recognise them.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@Override
	protected int setContentView() {
		
		return R.layout.activity_reserve;
	}

	@Override
	protected void onFindViewById() {
		rl_ydr=(RelativeLayout) findViewById(R.id.rl_ydr);
		rl_address=(RelativeLayout) findViewById(R.id.rl_address);
		iv_reserve=(ImageView) findViewById(R.id.iv_reserve);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_address_zx=(TextView) findViewById(R.id.tv_address_zx);
		tv_name_ydr=(TextView) findViewById(R.id.tv_name_ydr);
		tv_phonenum_ydr=(TextView) findViewById(R.id.tv_phonenum_ydr);
		tv_address_ydr=(TextView) findViewById(R.id.tv_address_ydr);
		rl_times=(RelativeLayout) findViewById(R.id.rl_times);
		rl_start_time=(RelativeLayout) findViewById(R.id.rl_start_time);
		tv_show_time=(TextView) findViewById(R.id.tv_show_time);
		edit_ly=(EditText) findViewById(R.id.edit_ly);
		tv_show_deposit=(TextView) findViewById(R.id.tv_show_deposit);
		cb_register=(CheckBox) findViewById(R.id.cb_register);
		rl_zfb=(RelativeLayout) findViewById(R.id.rl_zfb);
		rl_weixin=(RelativeLayout) findViewById(R.id.rl_weixin);
		cb_zfb=(CheckBox) findViewById(R.id.cb_zfb);
		cb_wx=(CheckBox) findViewById(R.id.cb_wx);
		tv_show_times=(TextView) findViewById(R.id.tv_show_times);
		tv_yd=(TextView) findViewById(R.id.tv_yd);
		tv_total=(TextView) findViewById(R.id.tv_total);
		rl_check=(RelativeLayout) findViewById(R.id.rl_check);
	}

	@Override
	protected void onClickListener() {
		
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj carries the raw string returned by PayTask.pay, which PayResult splits
				// into a status and a result.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();
				Log.e("tag", "payResult.toString()==================================="+payResult.toString());
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ReserveActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ReserveActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(ReserveActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

				}
				break;
			}
		
			default:
				break;
			}
		};
	};
	@Override
	protected void onInit() {
		titleAdapter("确认预定", true, false);
		
 	// This helper must exist before indentMonth and publicReserver below, since both use it.
 	theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(ReserveActivity.this, getSupportFragmentManager());
		rl_address.setOnClickListener(this);
		rl_times.setOnClickListener(this);
		rl_start_time.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		tv_yd.setOnClickListener(this);
		tv_address_zx.setOnClickListener(this);
		rl_check.setOnClickListener(this);
		startTimeDialog=new StartTimeDialog(ReserveActivity.this);
		// With no extras, no venue details load, but publicReserver still runs to fill the
		// duration options.
		if (getIntent().getExtras()!=null) {
			id=getIntent().getExtras().getString("id");
			priceId=getIntent().getExtras().getString("priceId");
			indentMonth();
			
		}
		publicReserver();
	}

	@Override
	protected void onViewClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.rl_address:
			intent=new Intent(ReserveActivity.this,AddressListActivity.class);
			intent.putExtra("interType", 1);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_zfb:
			// The two checkboxes are kept mutually exclusive by hand, and pay_type follows the row
			// that was tapped.
			cb_zfb.setChecked(true);
			cb_wx.setChecked(false);
			pay_type="1";
			break;
		case R.id.rl_weixin:
			cb_zfb.setChecked(false);
			cb_wx.setChecked(true);
			pay_type="2";
			break;
		case R.id.tv_yd:
			monthsubmit();
			break;
		case R.id.tv_address_zx:
			if (!StringUtil.isEmpty(tv_address_zx.getText().toString())) {
				try {
					// A geo:0,0?q= URI asks a map app to search for the encoded address text. If
					// no app can handle it, startActivity throws, and the catch shows a toast
					// instead.
					Uri mUri = Uri.parse("geo:0,0?q=" + Uri.encode(tv_address_zx.getText().toString()));
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
					} catch (Exception e) {
							Toast.makeText(ReserveActivity.this, "未安装地图软件", Toast.LENGTH_SHORT).show();
					}
			}
			break;
		case R.id.rl_start_time:
			// The chosen value reaches listener.onDateTimeSet, which keeps only the date part
			// through mFormatter.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
            .setListener(listener)
            .setInitialDate(new Date())
            .build()
            .show();
			break;
		case R.id.rl_times:
			// timeDialog exists only after publicReserver succeeds, so taps before that do
			// nothing.
			if (timeDialog!=null) {
				timeDialog.show();
			}
			break;
		case R.id.rl_check:
	// Tapping the row toggles the box; monthsubmit sends its state as is_wantcar "1" or "0".
	if (cb_register.isChecked()) {
		cb_register.setChecked(false);
	}else {
		cb_register.setChecked(true);
	}
			break;

		default:
			startActivity(intent);
			break;
		}
	}
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date)
        {
        	// Any time of day picked is dropped; only the formatted date is displayed and later
        	// submitted.
        	tv_show_time.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel()
        {
           
        }

    };
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	
	    	switch (requestCode) {
			// Request code 0 matches the AddressListActivity launch in onViewClick. The returned
			// name, phone, address and id replace the shown booker and address_id.
			case 0:
				if (data!=null&&data.getExtras()!=null) {
					tv_name_ydr.setText("预定人："+data.getExtras().getString("name"));
					tv_phonenum_ydr.setText(data.getExtras().getString("phone"));
					tv_address_ydr.setText(data.getExtras().getString("address"));
					address_id=data.getExtras().getString("id");
					
				}
				break;

			default:
				
				break;
			}
	    	
	    }
	 /**
	  * Loads venue and user details for id and priceId. A status other than "1" is ignored without
	  * any message, and a JSON error is only printed.
	  */
	 private void indentMonth(){
		 Map<String, String> map=new HashMap<String, String>();
			map.put("id", id);
			map.put("price_id", priceId);
			theMonthHttpRequestInterface.requestTQMyWithDoneHandler(ReserveActivity.this, 
					"http://203.0.113.10:8080/CloudService/indent/indent!month", 
					map, false, false, new OkHttpRequestHandler() {
						
						@Override
						public void onSuccess(String content) {
							Log.e("tag", "indentMonth========"+content);
						
							try {
								JSONObject jsonObject=new JSONObject(content);
								if (jsonObject.getString("status").equals("1")) {
									ReserveResult reserveResult=JSON.parseObject(jsonObject.getJSONObject("result").toString(), ReserveResult.class);
									tv_address_zx.setText(reserveResult.getMonth().getAddress());
									tv_name.setText(reserveResult.getMonth().getName());
									address_id=reserveResult.getUser().getAddress_id();
									// An empty address_id leaves a prompt in place of the booker,
									// and monthsubmit refuses to submit until an address is
									// picked.
									if (StringUtil.isEmpty(address_id)) {
										tv_name_ydr.setText("请选择地址");
									}else {
										tv_name_ydr.setText("预定人："+reserveResult.getUser().getName());
										tv_phonenum_ydr.setText(reserveResult.getUser().getPhone());
										tv_address_ydr.setText(reserveResult.getUser().getAddress());
									}
									deposit=reserveResult.getMonth().getDeposit();
									tv_show_deposit.setText("￥"+deposit);
									tv_total.setText("总价："+reserveResult.getMonth().getPrice());
									ImageLoader.getInstance().displayImage(reserveResult.getMonth().getUrl(), iv_reserve);
								
									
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
	 private void publicReserver(){
		 theMonthHttpRequestInterface.requestTQMyWithDoneHandler(ReserveActivity.this, 
					"http://203.0.113.10:8080/CloudService/public/public!reserver", 
					null, false, false, new OkHttpRequestHandler() {
						
						@Override
						public void onSuccess(String content) {
							Log.e("tag", "publicReserver========"+content);
						
							try {
								JSONObject jsonObject=new JSONObject(content);
								if (jsonObject.getString("status").equals("1")) {
									// fastjson maps each element of the result array to a
									// TimeBean. The dialog reports the chosen element back through
									// callBack on this activity.
									List<TimeBean> timeBeans=JSON.parseArray(jsonObject.getJSONArray("result").toString(), TimeBean.class);
									timeDialog=new TimeDialog(ReserveActivity.this, timeBeans, ReserveActivity.this);
								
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
	 private void monthsubmit(){
		 // Validation checks the start date text, then the duration, then the address. The first
		 // one missing shows its toast and nothing is sent; the message from edit_ly may be empty.
		 if (StringUtil.isEmpty(tv_show_time.getText().toString())) {
			Toast.makeText(ReserveActivity.this, "请选择入住月子中心时间", Toast.LENGTH_SHORT).show();
		}else if (timeBean==null){
			Toast.makeText(ReserveActivity.this, "请选择入住月子中心时长", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isEmpty(address_id)){
			Toast.makeText(ReserveActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
		}else {
			Map<String, String> map=new HashMap<String, String>();
			map.put("id", id);
			map.put("begin_time", tv_show_time.getText().toString());
			map.put("duration", timeBean.getId());
			map.put("message", edit_ly.getText().toString());
			map.put("deposit", deposit);
			map.put("pay_type", pay_type);
			if(cb_register.isChecked()){
				map.put("is_wantcar", "1");
			}else {
				map.put("is_wantcar", "0");
			}
			map.put("address_id", address_id);
			// The same type "2" is also stored on MothApp and passed to PayUtil below, so these
			// values must match.
			map.put("type", "2");
			map.put("price_id", priceId);
			Log.e("tag", "monthsubmit========"+map.toString());
			theMonthHttpRequestInterface.requestTQMyWithDoneHandler(ReserveActivity.this, 
					"http://203.0.113.10:8080/CloudService/indent/indent!monthsubmit", 
					map, false, false, new OkHttpRequestHandler() {
						
						@Override
						public void onSuccess(String content) {
							Log.e("tag", "monthsubmit1111111111========"+content);
						
							try {
								JSONObject jsonObject=new JSONObject(content);
								if (jsonObject.getString("status").equals("1")) {
									
									// Here result is read as a plain string order id, not an
									// object as in indentMonth.
									String orderId=jsonObject.getString("result");
									String type="2";
									// The order id and type are kept on the shared MothApp
									// instance, where they stay readable outside this activity.
									MothApp.getInstance().orderId=orderId;
									MothApp.getInstance().type=type;
									PayUtil payUtil=new PayUtil();
									payUtil.pay(ReserveActivity.this, pay_type, type, orderId);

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
	 TimeDialog timeDialog;
	@Override
	public void callBack(TimeBean timeBean) {
		
		// Storing the bean here is what lets monthsubmit pass its duration check; its id is sent
		// as duration.
		this.timeBean=timeBean;
		tv_show_times.setText(timeBean.getDuration());
		
	}
	private void getsign(String orderId){
		Map<String, String> map=new HashMap<String, String>();
		map.put("id", orderId);
		map.put("type", "2");
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(ReserveActivity.this, 
				"http://203.0.113.10:8080/CloudService/pay/pay!getsign", 
				map, false, false, new OkHttpRequestHandler() {
					
					@Override
					public void onSuccess(String content) {
						Log.e("tag", "getsign========"+content);
						try {
							JSONObject result=new JSONObject(content).getJSONObject("result");
							JSONObject signJSONObject=result.getJSONObject("sign");
							String info=result.getString("info");
							String sign=signJSONObject.getString("sign");
							pay(info, sign);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFail(String fail) {
						
					}
				});
	}
	// Runs the Alipay payment on a worker thread and posts the result to mHandler
	public void pay(String orderInfo, String sign){
		try {
			// The signature is URL-encoded as UTF-8 before it is quoted into payInfo; if encoding
			// throws, the unencoded sign is used.
			sign=URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For example, orderInfo a=1 and sign xyz give a=1&sign="xyz"&sign_type="RSA".
		final String payInfo=orderInfo+"&sign=\""+sign+"\"&"+getSignType();
		Runnable payRunnable=new Runnable() {
			
			@Override
			public void run() {
				// PayTask.pay runs on this separate thread, and its result string is posted as
				// SDK_PAY_FLAG. handleMessage then shows the toast on the thread that created
				// mHandler.
				PayTask alipay=new PayTask(ReserveActivity.this);
				String result=alipay.pay(payInfo, true);
				Message msg=new Message();
				msg.what=SDK_PAY_FLAG;
				msg.obj=result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread=new Thread(payRunnable);
		payThread.start();
	}
	private String getSignType(){
		// Supplies the sign_type pair that pay appends after the quoted signature.
		return "sign_type=\"RSA\"";
	}
	
}
