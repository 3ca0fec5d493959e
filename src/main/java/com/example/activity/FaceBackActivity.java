/*
 * Collects free-text feedback and posts it to the feedback endpoint. onFindViewById binds the
 * submit button and text box. onInit then sets the title, builds the request helper and registers
 * this activity as the button's listener. onViewClick validates the text before submit sends it. A
 * response whose status field is "1" shows a thank-you toast and closes the screen.
 */
package com.example.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FaceBackActivity extends BaseActivity{

    Button btn_submit;
    EditText edit_faceback;

    TheMonthHttpRequestInterface theMonthHttpRequestInterface;

    @Override
    protected int setContentView() {
        return R.layout.activity_faceback;
    }

    @Override
    protected void onFindViewById() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        edit_faceback = (EditText) findViewById(R.id.edit_faceback);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        titleAdapter("意见反馈",true,false);
        // Built here rather than at the field because it needs this activity and its fragment
        // manager; submit relies on onInit having run first.
        theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this,getSupportFragmentManager());
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // Only an exactly empty string is rejected; text made only of spaces is sent as
                // entered.
                if(edit_faceback.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
                }else {
                    submit();
                }
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void submit() {
        Map<String,String> map=new HashMap<>();
        // The id is always sent as "0" alongside the typed content.
        map.put("id","0");
        map.put("content",edit_faceback.getText().toString());
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/public/public!feedback", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","feedback========"+content);
                try {
                    JSONObject jsonoBject=new JSONObject(content);
                    // getString throws JSONException when status is missing, and the catch below
                    // logs it; any status other than "1" leaves the screen open with no message.
                    if(jsonoBject.getString("status").equals("1")){
                        Toast.makeText(FaceBackActivity.this,"感谢您的反馈",Toast.LENGTH_SHORT).show();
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
