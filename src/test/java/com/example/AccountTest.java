/*
 * Drives the login, registration and password-reset screens against the CloudService tables, which
 * AppTest reseeds before each test. The tests check toasts, started screens, the user stored in
 * MothApp and the users table. Flows that need an SMS code request one by clicking the code
 * button, then read it back from the codes table through code(). logsIn is reused after
 * registering or resetting to prove which password the server now accepts.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.example.activity.ForgetPasswordActivity;
import com.example.activity.LoginActivity;
import com.example.activity.RegisterActivity;
import com.example.activity.SettingActivity;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloudservice.CloudService;

public class AccountTest extends AppTest {
	/**
	 * The seeded user's number, whose password after seeding is 123456.
	 */
	private static final String PHONE = "13800000000";

	/**
	 * The server stores a row in codes only after the code button's request lands, so this polls
	 * the table first. It then hands back the first row's code for the test to type.
	 */
	private static String code() {
		waitFor(() -> !CloudService.rows("codes").isEmpty());
		return CloudService.rows("codes").get(0).getString("code");
	}

	/** Logs in through LoginActivity; true when it stored the user and closed. */
	private static boolean logsIn(String phone, String password) {
		// Clearing the user first keeps a uid left from an earlier login from making a failed
		// attempt look like a success.
		MothApp.getInstance().clearUser();
		// Dropping old toasts means the wait below can only end on this attempt's toast.
		ShadowToast.reset();
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.edit_phone_login, phone);
		type(a, R.id.edit_password_login, password);
		click(a, R.id.btn_login);
		// Either outcome ends the wait: a successful login finishes the screen, while a refusal
		// shows a toast.
		waitFor(() -> a.isFinishing() || toast() != null);
		return a.isFinishing() && !MothApp.getInstance().getUid().isEmpty();
	}

	/**
	 * The same screen serves both the forgotten-password flow and the settings flow, and its title
	 * tells which one the intent started.
	 */
	private static void resetPassword(Intent intent, String title, String password) {
		ForgetPasswordActivity a = open(ForgetPasswordActivity.class, intent);
		assertEquals(title, text(a, R.id.tv_comment_title));
		type(a, R.id.edit_phone_register, PHONE);
		click(a, R.id.btn_getcode_register);
		type(a, R.id.edit_code_register, code());
		type(a, R.id.edit_password_register, password);
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("修改密码成功", toast());
	}

	@Test
	public void loginStoresTheUserAndLinksToRegisterAndForget() {
		LoginActivity a = open(LoginActivity.class);
		click(a, R.id.tv_register_login);
		opened(a, RegisterActivity.class);
		click(a, R.id.tv_forget_login);
		Intent forget = opened(a, ForgetPasswordActivity.class);
		// Opened from login with no extras, the screen is in its forgotten-password mode; settings
		// sends enter=1 instead.
		assertNull(forget.getExtras());
		type(a, R.id.edit_phone_login, PHONE);
		type(a, R.id.edit_password_login, "123456");
		click(a, R.id.btn_login);
		waitFor(a::isFinishing);
		assertEquals(UID, MothApp.getInstance().getUid());
		assertEquals(PHONE, MothApp.getInstance().getPhonenum());
	}

	@Test
	public void registerWithTheSmsCode() {
		RegisterActivity a = open(RegisterActivity.class);
		type(a, R.id.edit_phone_register, "13900000000");
		click(a, R.id.btn_getcode_register);
		type(a, R.id.edit_code_register, code());
		type(a, R.id.edit_password_register, "abc123");
		((CheckBox) a.findViewById(R.id.cb_register)).setChecked(true);
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("恭喜您成功注册为母婴宝会员", toast());
		// The new account must work at once with the password just registered.
		assertTrue(logsIn("13900000000", "abc123"));
	}

	@Test
	public void passwordResetWhenForgottenAndFromSettings() {
		resetPassword(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class), "忘记密码", "654321");
		// After the reset, the seeded password 123456 must be refused and the new one accepted.
		assertFalse(logsIn(PHONE, "123456"));
		assertTrue(logsIn(PHONE, "654321"));

		SettingActivity s = open(SettingActivity.class);
		click(s, R.id.rl_setting_update_password);
		Intent change = started(s);
		// The default of 0 makes a missing extra fail here rather than pass.
		assertEquals(1, change.getIntExtra("enter", 0));
		resetPassword(change, "修改密码", "111111");
		assertTrue(logsIn(PHONE, "111111"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity a = open(LoginActivity.class);
		// Validation order: the phone number is checked before the password, and neither check
		// sends a request.
		click(a, R.id.btn_login);
		assertEquals("请输入手机号码", toast());
		type(a, R.id.edit_phone_login, PHONE);
		click(a, R.id.btn_login);
		assertEquals("请输入密码", toast());
		type(a, R.id.edit_password_login, "654321");
		click(a, R.id.btn_login);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(a.isFinishing());
		// A refused login leaves the stored uid as the empty string.
		assertEquals("", MothApp.getInstance().getUid());
	}

	@Test
	public void registerRefusesAWrongCode() {
		RegisterActivity a = open(RegisterActivity.class);
		type(a, R.id.edit_phone_register, "13900000000");
		// No code has been requested yet, so any typed code is refused.
		type(a, R.id.edit_code_register, "000000");
		type(a, R.id.edit_password_register, "abc123");
		((CheckBox) a.findViewById(R.id.cb_register)).setChecked(true);
		click(a, R.id.btn_submit);
		waitFor(() -> "验证码错误".equals(toast()));
		click(a, R.id.btn_getcode_register);
		// Picks a value guaranteed to differ from the issued code: if the server sent 999999 the
		// test types 999998, otherwise 999999.
		type(a, R.id.edit_code_register, code().equals("999999") ? "999998" : "999999");
		// Resetting means the wait below sees this submission's toast, not the earlier one.
		ShadowToast.reset();
		click(a, R.id.btn_submit);
		waitFor(() -> toast() != null);
		// Only the prefix is asserted, so any message about the code passes.
		assertTrue(toast().startsWith("验证码"));
		assertFalse(a.isFinishing());
		// Only the seeded user remains, so neither refused attempt created an account.
		assertEquals(1, CloudService.rows("users").size());
	}
}
