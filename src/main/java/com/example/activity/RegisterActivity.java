/*
 * Drives a phone-number registration screen where the user requests a verification code, types it
 * with a password, and submits. onInit sets this activity as the listener of the code button, the
 * submit button and the agreement link, and their clicks are handled in onViewClick. getCode
 * stores the code from the server in the code field, and the submit branch compares it with the
 * typed code. register then sends the phone, the password passed through MD5.GetMD5Code, and the
 * typed code. A status of "1" closes the screen; any other status shows the server's statusinfo
 * text.
 */
package com.example.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.CountDownBtn;
import com.example.util.MD5;
import com.example.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	EditText edit_phone_register,edit_code_register,edit_password_register;
	private CountDownBtn btn_getcode_register;
	Button btn_submit;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	CheckBox cb_register;
	TextView tv_user_agreement;
	/**
	 * Null until a getCode response with status "1" arrives; each later successful response
	 * overwrites it.
	 */
	String code;
	@Override
	protected int setContentView() {
		
		return R.layout.activity_register;
	}

	@Override
	protected void onFindViewById() {
		edit_phone_register=(EditText) findViewById(R.id.edit_phone_register);
		edit_code_register=(EditText) findViewById(R.id.edit_code_register);
		edit_password_register=(EditText)findViewById(R.id.edit_password_register);
		btn_getcode_register=(CountDownBtn)findViewById(R.id.btn_getcode_register);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		cb_register=(CheckBox)findViewById(R.id.cb_register);
		tv_user_agreement=(TextView) findViewById(R.id.tv_user_agreement);
	}

	@Override
	protected void onClickListener() {
		
	}

	@Override
	protected void onInit() {
		titleAdapter("注册", true, false);
		// The request helper is created here, so register and getCode can only work once onInit
		// has run.
		theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this,getSupportFragmentManager());
		btn_getcode_register.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_user_agreement.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The checks run in a fixed order: agreement box, phone, code, the stored-code match,
			// then password. The first one that fails shows its toast, and no request is sent.
			if (!cb_register.isChecked()) {
				Toast.makeText(RegisterActivity.this, "请同意服务条款", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isEmpty(edit_phone_register.getText().toString())){
				Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isEmpty(edit_code_register.getText().toString())){
				Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}else {
				// The entered code is only checked once a code has been received from the server
				if (!StringUtil.isEmpty(code)) {
					Log.e("tag", edit_code_register.getText().toString()+"===getCode========"+code);
					if (!code.equals(edit_code_register.getText().toString())) {
						Toast.makeText(RegisterActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
						// This break leaves the whole switch, so a mismatched code stops before
						// the password check and before the request.
						break;
					}
				}
				if(StringUtil.isEmpty(edit_password_register.getText().toString())){
					Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else {
					// The typed code is always sent, so the server receives it even when no local
					// code was stored to compare with.
					register(edit_phone_register.getText().toString(),edit_password_register.getText().toString(),edit_code_register.getText().toString());
				}
			}
			break;
		case R.id.btn_getcode_register:
			if(StringUtil.isEmpty(edit_phone_register.getText().toString())){
				Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else {
				// The countdown starts before the request is made and runs whether or not the
				// request later succeeds.
				btn_getcode_register.start();
				getCode(edit_phone_register.getText().toString());
			}
			break;
		case R.id.tv_user_agreement:
			Intent intent=new Intent(RegisterActivity.this,H5DetailActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * Sends the form fields username, password and code. The password goes through MD5.GetMD5Code
	 * rather than being sent as typed.
	 */
	private void register(String phonenum,String password,String code){
		Map<String, String> map=new HashMap<String, String>();
		map.put("username", phonenum);
		map.put("password", MD5.GetMD5Code(password));
		map.put("code", code);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(RegisterActivity.this, 
				"http://203.0.113.10:8080/CloudService/user/user!register", 
				map, false, false, new OkHttpRequestHandler() {
					
					@Override
					public void onSuccess(String content) {
						Log.e("tag", "sitter========"+content);
						try {
							JSONObject jsonObject=new JSONObject(content);
							// If status is missing, getString throws a JSONException that is only
							// printed, so the user sees no message. For example,
							// {"status":"0","statusinfo":"x"} shows "x" in a toast.
							if (jsonObject.getString("status").equals("1")) {
								Toast.makeText(RegisterActivity.this, "恭喜您成功注册为母婴宝会员", Toast.LENGTH_SHORT).show();
								finish();
							}else {
								Toast.makeText(RegisterActivity.this, jsonObject.getString("statusinfo"), Toast.LENGTH_SHORT).show();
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
public void getCode(String phoneNum){
		
		Map<String, String> map=new HashMap<String, String>();
		map.put("username", phoneNum);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(RegisterActivity.this, "http://203.0.113.10:8080/CloudService/user/user!code", map, false,
				false, new OkHttpRequestHandler() {
					
					@Override
					public void onSuccess(String content) {
						
						Log.e("tag", "getCode========"+content);
					
						try {
							JSONObject jsonObject=new JSONObject(content);
							if (jsonObject.getString("status").equals("1")) {
								JSONObject resultJsonObject=jsonObject.getJSONObject("result");
								// Storing the code here enables the comparison in the submit
								// branch. A failed or unparsable response leaves the previous
								// value unchanged.
								code=resultJsonObject.getString("code");
								
							}else {
								Toast.makeText(RegisterActivity.this, jsonObject.getString("statusinfo"), Toast.LENGTH_SHORT).show();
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
