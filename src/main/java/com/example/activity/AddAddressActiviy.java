/*
 * One screen both adds a new address and edits an existing one. onInit picks the mode by whether
 * the intent extras carry an AddressListBean under "address". In edit mode the form is prefilled
 * and the default-address row is hidden. On submit the fields are checked in turn and the first
 * failure is shown as a toast. A valid form is sent as a string map through
 * TheMonthHttpRequestImpl to the add or update endpoint, and the screen closes only when the JSON
 * reply has status "1".
 */
package com.example.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.bean.AddressListBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址界面
 * 
 */
public class AddAddressActiviy extends BaseActivity {
	EditText edit_name, edit_phonenum, edit_zipcode, edit_address;
	Button btn_submit;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	CheckBox cb_isdefault;
	RelativeLayout rl_isdefault;
	/**
	 * Null means add mode; set in onInit from the intent extras.
	 */
	AddressListBean addressListBean;

	@Override
	protected int setContentView() {
		return R.layout.activity_addaddress;
	}

	@Override
	protected void onFindViewById() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phonenum = (EditText) findViewById(R.id.edit_phonenum);
		edit_zipcode = (EditText) findViewById(R.id.edit_zipcode);
		cb_isdefault = (CheckBox) findViewById(R.id.cb_isdefault);
		edit_address = (EditText) findViewById(R.id.edit_address);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		rl_isdefault = (RelativeLayout) findViewById(R.id.rl_isdefault);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		titleAdapter("添加地址", true, false);
		if (getIntent().getExtras() != null) {
			addressListBean = (AddressListBean) getIntent().getExtras()
					.getSerializable("address");
			if (addressListBean == null) {
				return;
			}
			// Hidden in edit mode because updateAddress() does not send is_default.
			rl_isdefault.setVisibility(View.GONE);
			edit_name.setText(addressListBean.getName());
			edit_phonenum.setText(addressListBean.getPhone());
			edit_zipcode.setText(addressListBean.getZipcode());
			edit_address.setText(addressListBean.getAddress());
		} else {
			rl_isdefault.setVisibility(View.VISIBLE);
		}

		// Created after the mode is chosen; both request methods rely on it.
		theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this,
				getSupportFragmentManager());
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Checks run in order: phone, name, address, zip code; only the first failing check
			// shows a toast.
			if (StringUtil.isEmpty(edit_phonenum.getText().toString())) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (edit_phonenum.getText().toString().length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(edit_name.getText().toString())) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(edit_address.getText().toString())) {
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(edit_zipcode.getText().toString())) {
				Toast.makeText(this, "请输入邮编", Toast.LENGTH_SHORT).show();
			} else {
				// The loaded bean decides the call: none means a new address, otherwise the
				// existing record is updated.
				if (addressListBean == null) {
					addAddress();
				} else {
					updateAddress();
				}
			}
			break;
		}
	}

	/**
	 * 添加地址
	 */
	private void addAddress() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("address", edit_address.getText().toString());
		// The checkbox state is sent as "1" or "0".
		if (cb_isdefault.isChecked()) {
			map.put("is_default", "1");
		} else {
			map.put("is_default", "0");
		}
		map.put("phone", edit_phonenum.getText().toString());
		map.put("name", edit_name.getText().toString());
		map.put("zipcode", edit_zipcode.getText().toString());
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
				"http://203.0.113.1:8080/CloudService/user/user!addaddress", map, false, false,
				new OkHttpRequestHandler() {

					@Override
					public void onSuccess(String content) {
						Log.e("tag", "addresslist========" + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Only status "1" counts as success; any other status leaves the
							// screen open with no message, and a reply without a status field
							// throws JSONException, which is caught and logged.
							if (jsonObject.getString("status").equals("1")) {
								Toast.makeText(AddAddressActiviy.this, "添加地址成功",
										Toast.LENGTH_SHORT).show();
								// Closes the form and returns to the previous screen.
								finish();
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
	 * 修改地址
	 */
	private void updateAddress() {
		Map<String, String> map = new HashMap<String, String>();
		// The bean's id identifies the record to change; is_default is not part of this request.
		map.put("id", addressListBean.getId());
		map.put("address", edit_address.getText().toString());
		map.put("phone", edit_phonenum.getText().toString());
		map.put("name", edit_name.getText().toString());
		map.put("zipcode", edit_zipcode.getText().toString());
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
				"http://203.0.113.1:8080/CloudService/user/user!updateaddress", map, false, false,
				new OkHttpRequestHandler() {

					@Override
					public void onSuccess(String content) {
						Log.e("tag", "addresslist========" + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Same success rule as addAddress(): only status "1" shows the toast
							// and closes the screen.
							if (jsonObject.getString("status").equals("1")) {
								Toast.makeText(AddAddressActiviy.this, "修改地址成功",
										Toast.LENGTH_SHORT).show();
								finish();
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
