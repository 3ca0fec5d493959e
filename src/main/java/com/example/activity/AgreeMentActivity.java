/*
 * Screen titled 用户协议 that looks up a WebView in onFindViewById; onInit only sets the title bar.
 */
package com.example.activity;

import android.view.View;
import android.webkit.WebView;

import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

public class AgreeMentActivity extends BaseActivity {

    WebView webview_agreement;

    @Override
    protected int setContentView() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void onFindViewById() {
        webview_agreement = (WebView) findViewById(R.id.webview_agreement);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        titleAdapter("用户协议", true, false);
    }

    @Override
    protected void onViewClick(View view) {

    }
}
