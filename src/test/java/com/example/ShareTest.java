/*
 * Checks the share dialog and the two WX callback screens. Sharing without the required app shows
 * a toast and closes the dialog. The pay callback reads "errCode" and shows success or failure; on
 * failure it finishes and opens the order detail using the order id and type held by MothApp. The
 * share callback shows a toast for each result and finishes.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.example.activity.OrderDetailActivity;
import com.example.activity.WeContactDetailActivity;
import com.example.themonth.R;
import com.example.themonth.wxapi.WXEntryActivity;
import com.example.themonth.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends AppTest {

	@Test
	public void shareWithoutWeChatSaysSo() {
		WeContactDetailActivity detail = open(WeContactDetailActivity.class, new Intent().putExtra("id", "5001"));
		click(detail, R.id.iv_share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_share_friendcircle).performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals("没有安装微信", toast());
	}

	@Test
	public void weChatPayResultOpensTheOrder() {
		// The pay callback does not receive the order; it reads it from these app-wide fields.
		MothApp.getInstance().orderId = "900001";
		MothApp.getInstance().type = "2";
		// errCode -2 counts as a failed payment.
		WXPayEntryActivity pay = open(WXPayEntryActivity.class, new Intent().putExtra("errCode", -2));
		assertEquals("支付失败", toast());
		assertTrue(pay.isFinishing());
		Intent next = opened(pay, OrderDetailActivity.class);
		assertEquals("900001 2", next.getStringExtra("id") + " " + next.getStringExtra("type"));
		// errCode 0 is the success case; only its toast is checked.
		open(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0));
		assertEquals("支付成功", toast());
	}

	@Test
	public void weChatShareResultIsShown() {
		WXEntryActivity share = open(WXEntryActivity.class, new Intent().putExtra("errCode", 0));
		assertEquals("分享成功", toast());
		assertTrue(share.isFinishing());
		share = open(WXEntryActivity.class, new Intent().putExtra("errCode", -2));
		assertEquals("分享失败", toast());
		// Both the success and the failure result finish the screen.
		assertTrue(share.isFinishing());
	}
}
