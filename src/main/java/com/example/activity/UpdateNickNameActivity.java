/*
 * Lets the user type a new nickname and send it to the server. The back control closes the screen.
 * Submit checks that the field is not empty and then calls updateNickname, whose callback shows a
 * success toast.
 */
package com.example.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateNickNameActivity extends BaseActivity {
	EditText edit_nickname;
	LinearLayout ll_back,ll_submit;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	@Override
	protected int setContentView() {
		return R.layout.activity_update_nickname;
	}

	@Override
	protected void onFindViewById() {
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_submit=(LinearLayout) findViewById(R.id.ll_submit);
		edit_nickname=(EditText) findViewById(R.id.edit_nickname);
	}

	@Override
	protected void onClickListener() {
		
	}

	@Override
	protected void onInit() {
		ll_back.setOnClickListener(this);
		ll_submit.setOnClickListener(this);
		theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
	}

	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_submit:
			// An empty field shows a prompt and sends nothing.
			if (StringUtil.isEmpty(edit_nickname.getText().toString())) {
				Toast.makeText(UpdateNickNameActivity.this, "请输入您的昵称", Toast.LENGTH_SHORT).show();
			}else{
				updateNickname(edit_nickname.getText().toString());
			}
			break;
		default:
			break;
		}
	}
	private void updateNickname(String nickname) {
		Map<String, String> map = new HashMap<>();
		// The request map holds only the nickname field.
		map.put("nickname", nickname);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
				"http://203.0.113.1:8080/CloudService/user/user!updatenickname", map, false, false,
				new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String info) {
						Log.e("tag", "userInfo========" + info);
						// The body is only logged. Any response that reaches onSuccess shows the
						// success toast and the screen stays open, while onFail shows nothing.
						Toast.makeText(UpdateNickNameActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFail(String info) {
					}
				});
	}
}
