/*
 * Builds the settings screen. Each row opens a screen chosen by whether a user id is stored, the
 * logout button asks for confirmation before clearing the user, and the update row asks the server
 * whether a newer version exists. onInit creates the request helper and registers every row with
 * this activity, and onViewClick routes clicks by view id. The login check reads MothApp's uid on
 * each use instead of caching it, so the logout button and the row targets follow the current
 * login state.
 */
package com.example.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.MothApp;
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

public class SettingActivity extends BaseActivity {
	RelativeLayout rl_setting_faceback,rl_setting_update,rl_setting_about,rl_setting_update_password;
	Button btn_logout;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	@Override
	protected int setContentView() {
		return R.layout.activity_setting;
	}

	@Override
	protected void onFindViewById() {
		rl_setting_faceback=(RelativeLayout) findViewById(R.id.rl_setting_faceback);
		rl_setting_update=(RelativeLayout) findViewById(R.id.rl_setting_update);
		rl_setting_about=(RelativeLayout) findViewById(R.id.rl_setting_about);
		btn_logout=(Button) findViewById(R.id.btn_logout);
		rl_setting_update_password=(RelativeLayout) findViewById(R.id.rl_setting_update_password);
	}

	@Override
	protected void onClickListener() {
		
	}

	@Override
	protected void onInit() {
		titleAdapter("设置",true,false);
		// Created in onInit, after the views are found, and used only by update().
		theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
		rl_setting_faceback.setOnClickListener(this);
		rl_setting_update.setOnClickListener(this);
		rl_setting_about.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		rl_setting_update_password.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is checked again on every resume, so that coming back from login or logout shows or
		// hides the logout button to match the stored uid.
		if (!StringUtil.isEmpty(MothApp.getInstance().getUid())) {
			btn_logout.setVisibility(View.VISIBLE);
		}else{
			btn_logout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onViewClick(View view) {
		// Cases that set intent break out to the shared startActivity at the end, while cases that
		// handle themselves return early so that call is skipped.
		Intent intent=null;
		switch (view.getId()) {
		case R.id.rl_setting_faceback:
			// Feedback needs a logged-in user; with an empty uid the login screen opens instead.
			if (!StringUtil.isEmpty(MothApp.getInstance().getUid())) {
				intent=new Intent(SettingActivity.this,FaceBackActivity.class);
			}else{
				intent=new Intent(SettingActivity.this,LoginActivity.class);
			}
			break;
		case R.id.rl_setting_update:
			update();
			return;
		case R.id.rl_setting_about:
			intent=new Intent(SettingActivity.this,AboutActivity.class);
			break;
			
		case R.id.rl_setting_update_password:
			if (!StringUtil.isEmpty(MothApp.getInstance().getUid())) {
				intent=new Intent(SettingActivity.this,ForgetPasswordActivity.class);
				// Logged-in users reach the password form with enter set to 1, and others are sent
				// to login first.
				intent.putExtra("enter", 1);
			}else{
				intent=new Intent(SettingActivity.this,LoginActivity.class);
			}
			break;
		case R.id.btn_logout:
			// The user is cleared only when the positive button is pressed; the negative button
			// has no listener and just dismisses the dialog.
			Dialog alertDialog = new AlertDialog.Builder(SettingActivity.this).setTitle("退出登录").setMessage("确定退出登录吗？")
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	MothApp.getInstance().clearUser();
	                    	Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                			startActivity(intent);
	                    }
	                }).setNegativeButton("取消", null).create();
	         alertDialog.show();
	         // Returns so the shared startActivity below is not reached, because navigation
	         // happens inside the dialog callback instead.
	         return;
		default:
			break;	
		}
		startActivity(intent);
	}
	/**
	 * 检测更新
	 */
	private void update(){
		Map<String, String> map=new HashMap<>();
		// The installed version string is the only parameter sent, and the server's reply decides
		// whether an update exists.
		map.put("version", MothApp.getInstance().getVersion(SettingActivity.this));
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(SettingActivity.this,
				"http://203.0.113.1:8080/CloudService/public/public!update", map, false,false,
				new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String info) {
						Log.e("tag", "update========"+info);
						try {
							JSONObject jsonObject=new JSONObject(info);
							// Status -1 means there is no newer version, status 1 carries a result
							// object with content text and a url, and any other status shows
							// nothing.
							if (jsonObject.getString("status").equals("-1")) {
								Toast.makeText(SettingActivity.this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
							}else if(jsonObject.getString("status").equals("1")){
								final JSONObject result=jsonObject.getJSONObject("result");
								Dialog alertDialog = new AlertDialog.Builder(SettingActivity.this).setTitle("新版本").setMessage(result.getString("content"))
						                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						                    @Override
						                    public void onClick(DialogInterface dialog, int which) {
						                    	try {
						                    		  // The url is read only when the user confirms, and
						                    		  // ACTION_VIEW hands it to whichever installed app
						                    		  // handles that link.
						                    		  Uri uri = Uri.parse(result.getString("url"));
								                      Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								                      startActivity(intent);
												} catch (JSONException e) {
												}
						                    	}
						                }).setNegativeButton("取消", null).create();
						         alertDialog.show();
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
