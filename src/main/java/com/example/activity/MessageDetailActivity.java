/*
 * Shows one message's title and content, both taken from a serializable MessageBean passed as the
 * "message" intent extra.
 */
package com.example.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.bean.MessageBean;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

/**
 * 消息详情
 * 
 *
 */
public class MessageDetailActivity extends BaseActivity {
	TextView tv_title_message,tv_content_message;
	MessageBean messageBean;
	@Override
	protected int setContentView() {
		return R.layout.activity_messagedetail;
	}

	@Override
	protected void onFindViewById() {
		tv_title_message=(TextView)findViewById(R.id.tv_title_message);
		tv_content_message=(TextView)findViewById(R.id.tv_content_message);
	}

	@Override
	protected void onClickListener() {
		
	}

	@Override
	protected void onInit() {
		this.titleAdapter("消息详情",true,false);
		// The bean is read only when extras exist; with none, both text views keep their layout
		// text.
		if(getIntent().getExtras()!=null){
			messageBean=(MessageBean)getIntent().getSerializableExtra("message");
			Log.e("tag", "messageBean========"+messageBean);
			tv_title_message.setText(messageBean.getTitle());
			tv_content_message.setText(messageBean.getContent());
		}
	}

	@Override
	protected void onViewClick(View v) {

	}

}
