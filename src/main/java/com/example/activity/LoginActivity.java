/*
 * Logs the user in with phone number and password. The login button checks both fields with
 * StringUtil.isEmpty and toasts the first one that is missing; otherwise login posts the username
 * and the password, passed through MD5.GetMD5Code, to the login endpoint. On status "1" the
 * reply's result becomes the uid and the phone number is stored in the shared MothApp state, then
 * the screen closes; any other status toasts statusinfo. The two text links open registration and
 * password recovery.
 */
package com.example.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.MothApp;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.MD5;
import com.example.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity {
	EditText edit_phone_login,edit_password_login;
	Button btn_login;
	TextView tv_register_login,tv_forget_login;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;

	@Override
	protected int setContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void onFindViewById() {
		edit_phone_login=(EditText) findViewById(R.id.edit_phone_login);
		edit_password_login=(EditText) findViewById(R.id.edit_password_login);
		btn_login=(Button) findViewById(R.id.btn_login);
		tv_register_login=(TextView) findViewById(R.id.tv_register_login);
		tv_forget_login=(TextView) findViewById(R.id.tv_forget_login);
	}

	@Override
	protected void onClickListener() {
		btn_login.setOnClickListener(this);
		tv_register_login.setOnClickListener(this);
		tv_forget_login.setOnClickListener(this);
	}

	@Override
	protected void onInit() {
		titleAdapter("登录", true, false);
		theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this,getSupportFragmentManager());
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if(StringUtil.isEmpty(edit_phone_login.getText().toString())){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isEmpty(edit_password_login.getText().toString())){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else {
				// The values are passed untrimmed, so surrounding spaces stay part of the phone
				// number and password.
				login(edit_phone_login.getText().toString(),edit_password_login.getText().toString());
			}
			break;
		case R.id.tv_register_login:
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		case R.id.tv_forget_login:
			startActivity(new Intent(this,ForgetPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * username is final because the anonymous handler reads it later, when the reply arrives, to
	 * store it as the phone number.
	 */
	private void login(final String username,String password){
		Map<String, String> map=new HashMap<String, String>();
		map.put("username", username);
		// The password is sent through MD5.GetMD5Code, never as typed.
		map.put("password", MD5.GetMD5Code(password));
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
				"http://203.0.113.10:8080/CloudService/user/user!login",
				map, false, false, new OkHttpRequestHandler() {

					@Override
					public void onSuccess(String content) {
						Log.e("tag", "login========"+content);
						try {
							JSONObject jsonObject=new JSONObject(content);
							if (jsonObject.getString("status").equals("1")) {
								// The server's result string is kept as the user id.
								MothApp.getInstance().setUid(jsonObject.getString("result"));
								MothApp.getInstance().setPhonenum(username);
								finish();
							}else {
								Toast.makeText(LoginActivity.this, jsonObject.getString("statusinfo"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply is only printed, and the login screen stays open.
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String fail) {

					}
				});
	}
}
