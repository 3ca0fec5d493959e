/*
 * Covers the settings area: logout, the about page with its agreement link and hotline, and the
 * agreement and text pages. Logout is checked through the app-wide uid and the login screen it
 * opens, and the hotline through the call permission and the dial intent. The text page test drags
 * inside a scroll view nested in another to check that only the inner one scrolls.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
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
		// Logout asks for confirmation; pressing the positive button and idling the looper lets
		// the logout run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After logout the uid is empty, and once resumed the screen hides the logout button.
		assertEquals("", MothApp.getInstance().getUid());
		opened(s, LoginActivity.class);
		c.pause().resume();
		assertEquals(View.GONE, s.findViewById(R.id.btn_logout).getVisibility());
	}

	@Test
	public void aboutLeadsToTheAgreementAndTheHotline() {
		SettingActivity s = open(SettingActivity.class);
		click(s, R.id.rl_setting_about);
		AboutActivity about = open(AboutActivity.class, started(s));
		assertEquals("关于我们", text(about, R.id.tv_comment_title));
		click(about, R.id.tv_yhxy);
		H5DetailActivity h5 = open(H5DetailActivity.class, started(about));
		assertEquals("用户协议", text(h5, R.id.tv_comment_title));
		// The agreement opens in the H5 screen, whose WebView must have loaded the agreement page.
		assertEquals("http://www.agreement.example/user_agreement/", shadowOf((WebView) h5.findViewById(R.id.wv_h5)).getLastLoadedUrl());
		click(about, R.id.rl_kfdh);
		// The hotline needs the call permission; without it only a toast is shown, and with it a
		// direct call intent is started.
		assertEquals("无拨打电话权限，请到权限管理开启！", toast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(about, R.id.rl_kfdh);
		Intent call = started(about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void agreementAndTextPages() {
		AgreeMentActivity agreement = open(AgreeMentActivity.class);
		assertEquals("用户协议", text(agreement, R.id.tv_comment_title));

		TextActivity a = open(TextActivity.class);
		ScrollView outer = (ScrollView) a.findViewById(R.id.sc_text);
		ScrollView inner = (ScrollView) a.findViewById(R.id.scrollview_text);
		Rect r = new Rect();
		inner.getGlobalVisibleRect(r);
		// The drag runs from 10 px above the inner view's bottom edge to 110 px above it, a 100 px
		// upward move that stays inside the inner view.
		drag(a.getWindow().getDecorView(), r.centerX(), r.bottom - 10, r.centerX(), r.bottom - 110);
		assertTrue(inner.getScrollY() > 0);
		// The inner view has to consume the drag: it scrolls while the outer view stays at 0.
		assertEquals(0, outer.getScrollY());
	}
}
