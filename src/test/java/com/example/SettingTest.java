package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.example.activity.AboutActivity;
import com.example.activity.AgreeMentActivity;
import com.example.activity.H5DetailActivity;
import com.example.activity.LoginActivity;
import com.example.activity.SettingActivity;
import com.example.activity.TextActivity;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends AppTest {
	@Test
	public void logoutClearsTheUser() {
		login();
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity s = c.get();
		assertEquals(View.VISIBLE, s.findViewById(R.id.btn_logout).getVisibility());
		click(s, R.id.btn_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", MothApp.getInstance().getUid());
		assertEquals(LoginActivity.class.getName(), started(s).getComponent().getClassName());
		c.pause().resume();
		assertEquals(View.GONE, s.findViewById(R.id.btn_logout).getVisibility());
	}

	@Test
	public void aboutLeadsToTheAgreementAndTheHotline() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(s, R.id.rl_setting_about);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(s)).setup().get();
		assertEquals("关于我们", text(about, R.id.tv_comment_title));
		click(about, R.id.tv_yhxy);
		H5DetailActivity h5 = Robolectric.buildActivity(H5DetailActivity.class, started(about)).setup().get();
		assertEquals("用户协议", text(h5, R.id.tv_comment_title));
		assertEquals("http://www.agreement.example/user_agreement/", shadowOf((WebView) h5.findViewById(R.id.wv_h5)).getLastLoadedUrl());
		click(about, R.id.rl_kfdh);
		assertEquals("无拨打电话权限，请到权限管理开启！", toast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(about, R.id.rl_kfdh);
		Intent call = started(about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void agreementAndTextPages() {
		AgreeMentActivity agreement = Robolectric.buildActivity(AgreeMentActivity.class).setup().get();
		assertEquals("用户协议", text(agreement, R.id.tv_comment_title));
		assertTrue(agreement.findViewById(R.id.webview_agreement) instanceof WebView);

		TextActivity a = Robolectric.buildActivity(TextActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ScrollView outer = (ScrollView) a.findViewById(R.id.sc_text);
		ScrollView inner = (ScrollView) a.findViewById(R.id.scrollview_text);
		Rect r = new Rect();
		inner.getGlobalVisibleRect(r);
		View window = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		int x = r.centerX(), from = r.bottom - 10;
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from - i * 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from - 100, 0));
		assertTrue(inner.getScrollY() > 0);
		assertEquals(0, outer.getScrollY());
	}
}
