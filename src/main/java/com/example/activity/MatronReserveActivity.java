/*
 * Shows a booking confirmation screen that loads an order's details and the list of duration
 * options, collects the booker's choices and submits the order for payment. The intent's id and
 * priceId drive the detail request. The list of durations feeds a TimeDialog, whose callBack sets
 * timeBean. The address picker result, the date picker listener and the payment rows fill the
 * address_id, date text and pay_type. monthsubmit reads all of that shared state, and on success
 * it passes the new order id to PayUtil. pay runs a PayTask on a worker thread and sends the
 * outcome to mHandler on the main thread.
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
import com.example.bean.MatronReserveResult;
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

/**
 * 确认预定
 * 
 *
 */
public class MatronReserveActivity extends BaseActivity implements TimeDialog.TimeDialogCallBack {
    RelativeLayout rl_ydr,rl_address,rl_times,rl_start_time,rl_zfb,rl_weixin;
    ImageView iv_reserve;
    TextView tv_name,tv_address_zx,tv_name_ydr,tv_phonenum_ydr,tv_address_ydr,tv_show_time,tv_show_deposit,
             tv_show_times,tv_yd,tv_total;
    EditText edit_ly;
	CheckBox cb_register,cb_zfb,cb_wx;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	/**
	 * Both come from the intent extras and are sent with the detail request and the submit
	 * request; they stay null when the intent has no extras.
	 */
	String id,priceId;
	/**
	 * Set to "1" by the rl_zfb row and "2" by the rl_weixin row; "1" is what gets submitted if the
	 * user taps neither row.
	 */
	String pay_type="1";
	/**
	 * Stays null until publicReserver's response is parsed, so tapping the duration row before
	 * that does nothing.
	 */
	TimeDialog timeDialog; 
	StartTimeDialog startTimeDialog;
	/**
	 * Assigned only through callBack; monthsubmit refuses to submit while it is null.
	 */
	TimeBean timeBean;
	/**
	 * Filled either from the server's user data in indentMonth or from the address picker's
	 * result, so whichever arrives last wins.
	 */
	String address_id;
	/**定金**/
	String deposit;
	/**
	 * Keeps only the date, so the time of day picked in SlideDateTimePicker is dropped before it
	 * is shown and submitted.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected int setContentView() {
		return R.layout.activity_matronreserve;
	}

	@Override
	protected void onFindViewById() {
		rl_ydr=(RelativeLayout)findViewById(R.id.rl_ydr);
		rl_address=(RelativeLayout)findViewById(R.id.rl_address);
		iv_reserve=(ImageView)findViewById(R.id.iv_reserve);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_address_zx=(TextView)findViewById(R.id.tv_address_zx);
		tv_name_ydr=(TextView)findViewById(R.id.tv_name_ydr);
		tv_phonenum_ydr=(TextView)findViewById(R.id.tv_phonenum_ydr);
		tv_address_ydr=(TextView)findViewById(R.id.tv_address_ydr);
		rl_times=(RelativeLayout)findViewById(R.id.rl_times);
		rl_start_time=(RelativeLayout)findViewById(R.id.rl_start_time);
		tv_show_time=(TextView)findViewById(R.id.tv_show_time);
		edit_ly=(EditText)findViewById(R.id.edit_ly);
		tv_show_deposit=(TextView)findViewById(R.id.tv_show_deposit);
	    cb_register=(CheckBox)findViewById(R.id.cb_register);
	    rl_zfb=(RelativeLayout)findViewById(R.id.rl_zfb);
	    rl_weixin=(RelativeLayout)findViewById(R.id.rl_weixin);
	    cb_zfb=(CheckBox)findViewById(R.id.cb_zfb);
	    cb_wx=(CheckBox)findViewById(R.id.cb_wx);
	    tv_show_times=(TextView)findViewById(R.id.tv_show_times);
	    tv_yd=(TextView)findViewById(R.id.tv_yd);
	    tv_total=(TextView)findViewById(R.id.tv_total);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		this.titleAdapter("确认预定",true,false);
		theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this,this.getSupportFragmentManager());
		rl_address.setOnClickListener(this);
		rl_times.setOnClickListener(this);
		rl_start_time.setOnClickListener(this);
		rl_zfb.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		tv_yd.setOnClickListener(this);
		tv_address_zx.setOnClickListener(this);
		startTimeDialog=new StartTimeDialog(this);
		// Without extras no detail request is made and id/priceId stay null, but the duration list
		// below is still loaded.
		if(getIntent().getExtras()!=null){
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
		// Request code 0 must match the check in onActivityResult, or the picked address is
		// ignored.
		case R.id.rl_address:
			Intent intent1=new Intent(this,AddressListActivity.class);
			intent1.putExtra("interType", 1);
			startActivityForResult(intent1, 0);
			return;
		// The two checkboxes behave as an exclusive pair driven by their rows, and pay_type tracks
		// which one is checked.
		case R.id.rl_zfb:
			cb_zfb.setChecked(true);
			cb_wx.setChecked(false);
			pay_type="1";
			return;
		case R.id.rl_weixin:
			cb_zfb.setChecked(false);
			cb_wx.setChecked(true);
			pay_type="2";
			return;
		case R.id.tv_yd:
			monthsubmit();
			return;
		case R.id.tv_address_zx:
			if(!StringUtil.isEmpty(tv_address_zx.getText().toString())){
				try {
					// A geo:0,0?q= URI with the encoded address text asks any installed map app to
					// search for it; if no app handles it, startActivity throws and the toast is
					// shown instead.
					Uri mUri = Uri.parse("geo:0,0?q="+Uri.encode(tv_address_zx.getText().toString()));  
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);  
					startActivity(mIntent); 
				}catch (Exception e) {  
					Toast.makeText(this, "未安装地图软件", Toast.LENGTH_SHORT).show();  
		        }
			}
			   return;
		case R.id.rl_start_time:
			// The picker opens at the current moment and reports back through listener, which
			// writes the formatted date into tv_show_time.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
	        .setListener(listener)
	        .setInitialDate(new Date())
	        .build()
	        .show();
			return;
		case R.id.rl_times:
			if(timeDialog!=null){
				timeDialog.show();
			}
			return;
		default:
			break;
		}
		startActivity(intent);
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Only request 0 with non-null extras updates the booker fields; resultCode is not
		// checked, and a result with no data keeps the previous values.
		if(requestCode==0 && data!=null && data.getExtras()!=null){
			tv_name_ydr.setText("预定人："+data.getExtras().getString("name"));
			tv_phonenum_ydr.setText(data.getExtras().getString("phone"));
			tv_address_ydr.setText(data.getExtras().getString("address"));
			address_id=data.getExtras().getString("id");
		}
	 } 
	
	/**
	 * 订单详情
	 */
	private void indentMonth(){
		Map<String, String> params=new HashMap<String, String>();
        params.put("id", id);
		params.put("price_id", priceId);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/indent/indent!sitter", params, false, false, new OkHttpRequestHandler(){
			
			@Override
			public void onSuccess(String result) {
				Log.e("tag", "indentSitter========"+result);
				try {
					JSONObject indentSitter=new JSONObject(result);
					// Only status "1" fills the views; any other status, or a JSONException,
					// leaves them as laid out and deposit stays null.
					if(indentSitter.getString("status").equals("1")){
						MatronReserveResult matronReserveResult=JSON.parseObject(indentSitter.getJSONObject("result").toString(),MatronReserveResult.class);
						tv_address_zx.setText(matronReserveResult.getSitter().getAddress());
						tv_name.setText(matronReserveResult.getSitter().getName());
						address_id=matronReserveResult.getUser().getAddress_id();
						// An empty address id shows a prompt instead of the booker, and leaves the
						// phone and address views untouched.
						if(StringUtil.isEmpty(address_id)){
							tv_name_ydr.setText("请选择地址");
						}else{
							tv_name_ydr.setText("预定人："+matronReserveResult.getUser().getName());
							tv_phonenum_ydr.setText(matronReserveResult.getUser().getPhone());
							tv_address_ydr.setText(matronReserveResult.getUser().getAddress());
						}
						// Kept for monthsubmit, which sends it as the deposit parameter.
						deposit=matronReserveResult.getSitter().getDeposit();
						tv_show_deposit.setText("￥"+deposit);
						tv_total.setText("总价："+matronReserveResult.getSitter().getPrice());
						ImageLoader.getInstance().displayImage(matronReserveResult.getSitter().getHead(), iv_reserve);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String result) {
				
			}
		});
	}
	
	/**
	 * 获取预定时间
	 */
	private void publicReserver(){
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/public/public!reserver", null, false, false, new OkHttpRequestHandler(){

			@Override
			public void onSuccess(String result) {
				Log.e("tag", "publicReserver========"+result);
				try {
					JSONObject publicReserver=new JSONObject(result);
					if(publicReserver.getString("status").equals("1")){
						List<TimeBean> timeBeans=JSON.parseArray(publicReserver.getJSONArray("result").toString(),TimeBean.class);
						// A new dialog is built on each successful response, with this activity as
						// its callback, so a choice arrives in callBack.
						timeDialog=new TimeDialog(MatronReserveActivity.this,timeBeans,MatronReserveActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String result) {
				
			}
		});
	}
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
			tv_show_time.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel() {

        }
    };
	/**
	 * 提交月嫂订单
	 */
	private void monthsubmit(){
        // Checks run in order (start date, duration, address); the first one that fails shows a
        // toast and returns before any request is built.
        if(StringUtil.isEmpty(tv_show_time.getText().toString())){
			Toast.makeText(this, "请选择月嫂开始驻家时间", Toast.LENGTH_SHORT).show();
			return;
        }
        if(timeBean==null){
			Toast.makeText(this, "请选择月嫂驻家时长", Toast.LENGTH_SHORT).show();
			return;
        }
        
        if(StringUtil.isEmpty(address_id)){
			Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
			return;
        }
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", id);
		// begin_time is the displayed text, so it depends on tv_show_time holding the yyyy-MM-dd
		// string written by listener.
		params.put("begin_time", tv_show_time.getText().toString());
		// The chosen option's id is sent, not the duration text shown in tv_show_times.
		params.put("duration", timeBean.getId());
		params.put("deposit", deposit);
		params.put("pay_type", pay_type);
		params.put("message", edit_ly.getText().toString());
		if(cb_register.isChecked()){
			params.put("is_wantcar", "1");
        }else{
			params.put("is_wantcar", "0");
        }
        params.put("address_id", address_id);
        params.put("price_id", priceId);
        params.put("type", "1");
        Log.e("tag", "monthsubmit========"+params.toString());

		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/indent/indent!sittersubmit", params, false, false, new OkHttpRequestHandler(){

			@Override
			public void onSuccess(String result) {
				Log.e("tag", "monthsubmit========"+result);
				try {
					JSONObject monthsubmit=new JSONObject(result);
					// On status "1" the result string is the new order id. It is stored on the
					// MothApp instance with type "1" before PayUtil.pay is called with the
					// selected pay_type.
					if(monthsubmit.getString("status").equals("1")){
						String orderId=monthsubmit.getString("result");
						/**订单Id**/
						MothApp.getInstance().orderId=orderId;
						/**高校或月嫂传递**/
						String type="1";
						MothApp.getInstance().type=type;
						PayUtil payUtil=new PayUtil();
						payUtil.pay(MatronReserveActivity.this, pay_type,type, orderId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String result) {
				
			}
		});
	}

	@Override
	public void callBack(TimeBean timeBean) {
		// Called by TimeDialog when an option is chosen; it stores the bean for submission and
		// shows its duration text.
		this.timeBean=timeBean;
		tv_show_times.setText(timeBean.getDuration());
	}
	
    /**
     * 获取签名信息
     * @param id
     */
	private void getsign(String id){
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", id);
		params.put("type", "1");
		params.put("type", "1");
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/pay/pay!getsign", params, false, false, new OkHttpRequestHandler(){

			@Override
			public void onSuccess(String result) {
				Log.e("tag", "getsign========"+result);
				try {
					JSONObject getsign=new JSONObject(result);
					JSONObject resultList=getsign.getJSONObject("result");
					JSONObject signObject=resultList.getJSONObject("sign");
					String info=resultList.getString("info");
					String sign=signObject.getString("sign");
					pay(info, sign);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String result) {
				
			}
		});
	}
	// 支付宝支付
	public void pay(String info, String sign) {
		// If encoding throws, sign keeps its raw value; UTF-8 is a charset every Java platform
		// must support, though.
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// For example, info "a=1" with sign "x+y" becomes a=1&sign="x%2By"&sign_type="RSA".
		final String payInfo = info + "&sign=\"" + sign + "\"&"
				+ getSignType();
		
		// PayTask.pay blocks until the payment flow ends, so it runs on a new thread and only
		// sends its raw result string back.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask aliPay = new PayTask(MatronReserveActivity.this);
				String result = aliPay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Only resultStatus decides which toast appears; resultInfo is read but not used
				// further.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MatronReserveActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(MatronReserveActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(MatronReserveActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended as the last field of the string that PayTask receives.
		return "sign_type=\"RSA\"";
	}
}
