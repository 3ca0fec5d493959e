/*
 * Shows the user agreement page in a WebView with JavaScript enabled. Links are kept inside this
 * screen, and the loaded page's title becomes the screen title.
 */
package com.example.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.StringUtil;

/**
 * 用户协议
 *
 **/

public class H5DetailActivity extends BaseActivity {

    WebView wv_h5;

    @Override

    protected int setContentView() {
        return R.layout.activity_h5detail;
    }

    @Override

    protected void onFindViewById() {
        wv_h5 = (WebView) findViewById(R.id.wv_h5);
    }

    @Override

    protected void onClickListener() {

    }

    @Override

    protected void onInit() {
        titleAdapter("用户协议", true, false);
        WebSettings webSettings = wv_h5.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv_h5.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (wv_h5.getContentHeight() != 0) {

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在本页内加载 http 链接
                if (url.startsWith("http://")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        if (!StringUtil.isEmpty("http://www.agreement.example/user_agreement/")) {
            wv_h5.loadUrl("http://www.agreement.example/user_agreement/");
        }


        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the initial "用户协议" title with the page's own title once the page
                // reports one, and again for each page loaded later.
                titleAdapter(title, true, false);
            }
        };
        wv_h5.setWebChromeClient(wvcc);

    }

    @Override
    protected void onViewClick(View view) {

    }

}
