/*
 * Starts an in-app payment. pay(activity, pay_type, type, id) posts the order id, type and pay
 * type to a signing endpoint, then routes the returned signature either to WeChat Pay through the
 * app-wide IWXAPI or to Alipay through PayTask. The Alipay branch runs PayTask on a worker thread
 * and posts the raw result to mHandler. The handler maps the status code to a toast and, except
 * for status 8000, opens the order detail screen and finishes the activity. The activity field is
 * set by that first pay call, and later steps use it as their context.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.MothApp;
import com.example.activity.OrderDetailActivity;
import com.example.alipay.PayResult;
import com.example.bean.WeiXinResponse;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
	/**
	 * Set by pay(activity, ...); used as the context for toasts, PayTask and launching the order
	 * screen.
	 */
	Activity activity;
	/**
	 * Message what value that tags Alipay results sent to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	public void pay(final Activity activity, final String pay_type,
			String type, String id) {
		this.activity = activity;
		// Published on the app singleton as well as on this instance.
		MothApp.getInstance().activity = activity;

		TheMonthHttpRequestInterface theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(
				activity, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("type", type);
		map.put("pay_type", pay_type);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(activity,
				"http://203.0.113.10:8080/CloudService/pay/pay!getsign", map, false, false,
				new OkHttpRequestHandler() {

					@Override
					public void onSuccess(String response) {
						Log.e("tag", "getsign========" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Expected shape is {"result": {"sign": {...}, "info": ...}}; a
							// missing key throws JSONException, which is only printed, so no
							// payment starts.
							jsonObject = jsonObject.getJSONObject("result");
							JSONObject json = jsonObject
									.getJSONObject("sign");
							// pay_type "2" is WeChat Pay, anything else goes to Alipay
							if (pay_type.equals("2")) {
								WeiXinResponse resonse = (WeiXinResponse) JsonUtils
										.jsonStringToEntity(json.toString(),
												WeiXinResponse.class);
								// A Java field cannot be named package, so that key is copied into
								// packagevalue by hand.
								resonse.setPackagevalue(json
										.getString("package"));
								Log.e("tag", "resonse==============" + resonse.toString());
								weiXinPay(resonse);
							} else {
								// For Alipay, info sits beside the sign object in result, while
								// the signature string is the sign field inside that object.
								String info = jsonObject.getString("info");
								String sign = json.getString("sign");
								pay(info, sign);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String content) {
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 9000 gives a success toast and the order screen; 8000 (still being confirmed)
				// only shows a toast and stays put; any other status shows a failure toast and
				// also opens the order screen.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT)
							.show();
					startOrderDetailActivity();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT)
							.show();
					startOrderDetailActivity();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	public void pay(String info, String sign) {

		try {
			// The signature is URL-encoded and then quoted; e.g. info a=1 and sign ab/+ give
			// a=1&sign="ab%2F%2B"&sign_type="RSA".
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = info + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// Alipay's PayTask blocks, so it runs off the main thread
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result string is handed back through mHandler rather than used on this
				// worker thread.
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public void weiXinPay(final WeiXinResponse response) {
		IWXAPI api = MothApp.getInstance().getApi();
		// Checks run in order (no api on the singleton, WeChat not installed, API unsupported);
		// the first failing one shows a toast and no request is sent.
		if (api == null) {
			Toast.makeText(activity, "请清除缓存重新登录", Toast.LENGTH_SHORT).show();
		} else if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "没有安装微信", Toast.LENGTH_SHORT).show();
		} else if (!api.isWXAppSupportAPI()) {
			Toast.makeText(activity, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
		} else {
			try {
				PayReq req = new PayReq();
				req.appId = "YOUR_WX_APP_ID";
				req.partnerId = response.getPartnerid();
				req.prepayId = response.getPrepayid();
				req.nonceStr = response.getNoncestr();
				req.timeStamp = response.getTimestamp();
				req.packageValue = response.getPackagevalue();
				req.sign = response.getSign();
				req.extData = "app data";

				api.sendReq(req);
				// The shared progress dialog is created lazily with this activity; if it is
				// already showing, it is dismissed before the new message is set and shown.
				if (MothApp.getInstance().mSpinner == null) {
					MothApp.getInstance().mSpinner = new ProgressDialog(
							activity);
				}
				if (MothApp.getInstance().mSpinner.isShowing()) {
					MothApp.getInstance().mSpinner.dismiss();
				}
				MothApp.getInstance().mSpinner.setMessage("正常调起支付");
				MothApp.getInstance().mSpinner.show();

			} catch (Exception e) {
				
				Log.e("PAY_GET", "异常：" + e.getMessage());
				Toast.makeText(activity, "异常：" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Passes orderId and type read from MothApp, not the id given to pay, then finishes the paying
	 * activity.
	 */
	private void startOrderDetailActivity() {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("id", MothApp.getInstance().orderId);
		intent.putExtra("type", MothApp.getInstance().type);
		activity.startActivity(intent);
		activity.finish();

	}

}
