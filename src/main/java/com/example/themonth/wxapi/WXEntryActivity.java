/*
 * Receives WeChat share results: onCreate hands the launching intent to the app-wide API, which
 * calls back onResp with the outcome.
 */
package com.example.themonth.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.example.MothApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate so that the API can dispatch onReq or onResp to this handler.
        MothApp.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {

        }
    }

    @Override
    public void onResp(BaseResp resp) {

        // Code 0 shows a success toast and -2 a failure toast, and both close the activity; any
        // other code leaves it open.
        switch (resp.errCode) {
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case -2:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;


        }

    }


}
