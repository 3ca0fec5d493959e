/*
 * Shows one order's details and lets the user cancel it or pay for it. onInit reads the order id
 * and type from the launching intent, creates the request helper, then calls indentInfo() to fetch
 * the order and calls getPayType() to build the payment-method dialog. indentInfo's response fills
 * the labels and shows or hides the deposit button, the remaining-payment area and the cancel
 * button by order status. cancel() posts the cancellation and, on success, reloads the order
 * through indentInfo(). Payment buttons put the order id and type on the shared MothApp instance
 * and then hand them to PayUtil.
 */
package com.example.activity;

import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.MothApp;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.PayUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	TextView tv_state, tv_type, tv_time, tv_address, tv_phone, tv_show_dj,
			tv_show_zj, tv_show_hxzf, tv_order_id;
	RelativeLayout rl_pay;
	Button btn_cancel, btn_pay_deposit, btn_pay_other, btn_allPicture,
			btn_cancel_dialog, btn_takePicture;
	/**
	 * Created in onInit before any request is sent; indentInfo and cancel both use it.
	 */
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	/**
	 * Both come from the intent extras. They stay null when the activity starts without extras,
	 * and then no order request is made.
	 */
	String id;
	String type;// 1为月嫂预订，2为月子中心预订，3为商品购买， 4为艺术学校预订

	@Override
	protected int setContentView() {
		return R.layout.activity_orderdetail;
	}

	@Override
	protected void onFindViewById() {
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_show_dj = (TextView) findViewById(R.id.tv_show_dj);
		tv_show_zj = (TextView) findViewById(R.id.tv_show_zj);
		tv_show_hxzf = (TextView) findViewById(R.id.tv_show_hxzf);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		btn_pay_deposit = (Button) findViewById(R.id.btn_pay_deposit);
		rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		btn_pay_other = (Button) findViewById(R.id.btn_pay_other);
	}

	@Override
	protected void onClickListener() {
	}

	@Override
	protected void onInit() {
		titleAdapter("订单详情", true, false);
		// The activity itself is the listener, and its clicks are routed to onViewClick.
		btn_cancel.setOnClickListener(this);
		btn_pay_other.setOnClickListener(this);
		btn_pay_deposit.setOnClickListener(this);
		theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(
				OrderDetailActivity.this, getSupportFragmentManager());
		// Without extras there is nothing to look up, so the labels keep their layout defaults.
		if (this.getIntent().getExtras() != null) {
			id = this.getIntent().getExtras().getString("id");
			type = this.getIntent().getExtras().getString("type");
			indentInfo();
		}
		// Runs even without extras, so payDialog exists before btn_pay_deposit can be tapped.
		getPayType();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			cancel();
			// 取消订单
			break;
		case R.id.btn_pay_other:
			// Puts the order id and type on the shared app instance, where other code can read
			// them after PayUtil takes over.
			MothApp.getInstance().orderId = id;
			MothApp.getInstance().type = type;
			PayUtil pu = new PayUtil();
			// Passes method code "1", the same code that the btn_zhifubao handler in the pay
			// dialog passes.
			pu.pay(OrderDetailActivity.this, "1", type, id);
			break;
		case R.id.btn_pay_deposit:
			// setLayout is applied after show() so that the dialog window spans the full screen
			// width; getPayType anchors it to the bottom.
			payDialog.show();
			payDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			break;
		}
	}

	private void indentInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// 1为月嫂预订，2为月子中心预订，3为商品购买， 4为艺术学校预订
		params.put("type", type);
		// The request runs asynchronously. Only a top-level status of "1" updates the screen, and
		// onFail leaves the screen unchanged.
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(
				OrderDetailActivity.this, "http://203.0.113.10:8080/CloudService/indent/indent!info",
				params, false, false,
				new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String response) {
						Log.e("tag", "indentMonth========" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("status").equals("1")) {
								JSONObject result=object.getJSONObject("result");
								tv_order_id.setText("订单编号："+result.getString("id"));
								// A type outside 1–4 leaves tv_type unchanged.
								if (type.equals("1"))
									tv_type.setText("订单类型：月嫂驻家");
								else if (type.equals("2"))
									tv_type.setText("订单类型：月子中心");
								else if (type.equals("3"))
									tv_type.setText("订单类型：商品");
								else if (type.equals("4"))
									tv_type.setText("订单类型：艺术学校");
								// Status 0 offers the deposit and cancel buttons. Status 1 swaps
								// the deposit button for the remaining-payment area (rl_pay) and
								// keeps cancel. Statuses 2–5 hide all three. Any other status
								// leaves visibility as it was.
								if (result.getString("status").equals("0")) {
									tv_state.setText("订单状态：未支付定金");
									btn_pay_deposit.setVisibility(View.VISIBLE);
									rl_pay.setVisibility(View.GONE);

									btn_cancel.setVisibility(View.VISIBLE);
								} else if (result.getString("status").equals("1")) {
									tv_state.setText("订单状态：已预定");
									btn_pay_deposit.setVisibility(View.GONE);
									rl_pay.setVisibility(View.VISIBLE);
									btn_cancel.setVisibility(View.VISIBLE);

								} else if (result.getString("status").equals("2")) {
									tv_state.setText("订单状态：已完成");
									btn_pay_deposit.setVisibility(View.GONE);
									rl_pay.setVisibility(View.GONE);
									btn_cancel.setVisibility(View.GONE);
								} else if (result.getString("status").equals("3")) {
									tv_state.setText("订单状态：订单取消正在退款");
									btn_pay_deposit.setVisibility(View.GONE);
									rl_pay.setVisibility(View.GONE);
									btn_cancel.setVisibility(View.GONE);
								} else if (result.getString("status").equals("4")) {
									tv_state.setText("订单状态：退款失败");
									btn_pay_deposit.setVisibility(View.GONE);
									rl_pay.setVisibility(View.GONE);
									btn_cancel.setVisibility(View.GONE);
								} else if (result.getString("status").equals("5")) {
									tv_state.setText("订单状态：已关闭");
									btn_pay_deposit.setVisibility(View.GONE);
									rl_pay.setVisibility(View.GONE);
									btn_cancel.setVisibility(View.GONE);
								}
								tv_time.setText("服务时间："+result.getString("begin_time"));
								tv_address.setText("服务地点："+result.getString("address"));
								tv_phone.setText("联系电话："+result.getString("phone"));
								// Deposit and price arrive as strings and are parsed to int only
								// to compute the balance. For example, price "3000" and deposit
								// "500" give xz = 2500, shown as "￥2500".
								int dj = Integer.parseInt(result.getString("deposit"));
								tv_show_dj.setText("￥"+result.getString("deposit"));
								int price =Integer.parseInt( result.getString("price"));
								tv_show_zj.setText("￥"+result.getString("price"));
								int xz=price-dj;
								tv_show_hxzf.setText("￥"+xz);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {

					}
				});
	}

	private void cancel() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// Only the id is sent here, unlike indentInfo, which also sends the type.
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(
				OrderDetailActivity.this, "http://203.0.113.10:8080/CloudService/indent/indent!cancel",
				params, false, false,
				new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String response) {
						Log.e("tag", "cancel========" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("status").equals("1")) {
								Toast.makeText(OrderDetailActivity.this, "订单取消成功", Toast.LENGTH_SHORT)
										.show();
								// Reloads the order so the labels and buttons reflect the new
								// status, for example hiding the cancel button.
								indentInfo();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {

					}
				});
	}

	/**
	 * Built once by getPayType and reused each time btn_pay_deposit is tapped.
	 */
	Dialog payDialog;
	View payView;

	public void getPayType() {
		// Inflated with no parent. The dialog's size is set later, when onViewClick calls
		// setLayout.
		payView = LayoutInflater.from(this).inflate(R.layout.view_bank_type,
				null);
		Button btn_weixin = (Button) payView.findViewById(R.id.btn_weixin);
		Button btn_zhifubao = (Button) payView.findViewById(R.id.btn_zhifubao);
		// This local btn_cancel is the dialog's own button and hides the activity field of the
		// same name. It only closes the dialog and does not cancel the order.
		Button btn_cancel = (Button) payView.findViewById(R.id.btn_cancel);
		btn_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MothApp.getInstance().orderId = id;
				MothApp.getInstance().type = type;
				PayUtil pu = new PayUtil();
				// Passes method code "2", which differs from the "1" used by btn_pay_other and
				// btn_zhifubao.
				pu.pay(OrderDetailActivity.this, "2", type, id);
				// Each handler closes the dialog after starting payment, so it does not stay open
				// on return.
				if (null != payDialog) {
					payDialog.dismiss();
				}
			}
		});
		btn_zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PayUtil pu = new PayUtil();
				pu.pay(OrderDetailActivity.this, "1", type, id);
				MothApp.getInstance().orderId = id;
				MothApp.getInstance().type = type;
				if (null != payDialog) {
					payDialog.dismiss();
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != payDialog) {
					payDialog.dismiss();
				}
			}
		});
		if (null != payView) {
			payDialog = new Dialog(this, R.style.mydialog);
			payDialog.setContentView(payView);
			// Cancelable, so the back key or a tap outside also closes the payment dialog.
			payDialog.setCancelable(true);
			Window window = payDialog.getWindow();
			window.setWindowAnimations(R.style.AlterDialogAnima);
			window.setGravity(Gravity.BOTTOM);
		}

	}

}
