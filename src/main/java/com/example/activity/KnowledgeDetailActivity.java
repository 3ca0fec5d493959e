/*
 * Shows one knowledge article. onInit reads id and type from the launching intent's extras and
 * posts them to the knowledge endpoint. The success callback parses the reply as JSON: status "1"
 * fills the title, body text and image from result's name, content and url, and any other status
 * shows statusinfo in a toast. Without extras no request is made and the views stay empty.
 */
package com.example.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识详情
 *
 */
public class KnowledgeDetailActivity extends BaseActivity {
	TextView tv_name_knowledge_detail,tv_content_knowledge_detail;
	ImageView iv_knowledge_detail;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;

	@Override
	protected int setContentView() {
		return R.layout.activity_knowledge_detail;
	}

	@Override
	protected void onFindViewById() {
		tv_name_knowledge_detail=(TextView) findViewById(R.id.tv_name_knowledge_detail);
		tv_content_knowledge_detail=(TextView) findViewById(R.id.tv_content_knowledge_detail);
		iv_knowledge_detail=(ImageView) findViewById(R.id.iv_knowledge_detail);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		titleAdapter("知识详情",true,false);
		// Built here rather than at the field, because it needs this activity and its fragment
		// manager.
		theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
		if (getIntent().getExtras()!=null) {
			// A missing key gives null from getString, and that null still goes into the request
			// map.
			getKnowledge(getIntent().getExtras().getString("id"),getIntent().getExtras().getString("type"));
		}
	}

	@Override
	protected void onViewClick(View view) {

	}

	private void getKnowledge(String id,String type) {
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		map.put("type", type);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
				"http://203.0.113.10:8080/CloudService/info/info!knowledge", map, false, false,
				new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String info) {
						Log.e("tag", "knowledgeInfo========" + info);
						try {
							JSONObject jsonObject = new JSONObject(info);
							if (jsonObject.getString("status").equals("1")) {
								JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
								tv_name_knowledge_detail.setText(jsonObjectResult.getString("name"));
								tv_content_knowledge_detail.setText(jsonObjectResult.getString("content"));
								// Universal Image Loader fetches the url and puts the picture into
								// the view once it arrives.
								ImageLoader.getInstance().displayImage(jsonObjectResult.getString("url"), iv_knowledge_detail);
							}else {
								Toast.makeText(KnowledgeDetailActivity.this, jsonObject.getString("statusinfo"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply that is not JSON, or lacks a key, only prints a stack trace;
							// the screen stays as it was.
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String info) {
					}
				});
	}
}
