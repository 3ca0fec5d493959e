/*
 * Receives WeChat payment results. onCreate hides the app's shared progress spinner and passes the
 * intent to the app-wide API, whose onResp shows a toast and then opens the order detail screen.
 * The order id, type and activity to close come from the app singleton, so they must be set before
 * payment starts.
 */
package com.example.themonth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.MothApp;
import com.example.activity.OrderDetailActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MothApp.getInstance().mSpinner != null && MothApp.getInstance().mSpinner.isShowing()) {
            MothApp.getInstance().mSpinner.dismiss();
        }
        MothApp.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("tag", "onPayFinish, errCode = " + resp.errCode);
        // Codes 0, -1 and -2 each show a toast; any other code shows none but still navigates.
        if (resp.errCode == 0) {
            Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

        } else if (resp.errCode == -1) {
            Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (resp.errCode == -2) {
            Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        // Navigation runs for every result, so the order detail screen opens whether payment
        // succeeded or not.
        Intent intent = new Intent(WXPayEntryActivity.this, OrderDetailActivity.class);
        intent.putExtra("id", MothApp.getInstance().orderId);
        intent.putExtra("type", MothApp.getInstance().type);
        startActivity(intent);
        finish();
        // Also closes the stored activity that began payment, when one was recorded.
        if (MothApp.getInstance().activity != null)
            MothApp.getInstance().activity.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
