/*
 * Covers the signed-in user tab and the profile editing screens, reading the expected values back
 * from the first row of the CloudService "users" table. The user tab is checked first logged out
 * and then after login and resume. Avatar changes are made through the gallery picker and through
 * the camera, and each must change the stored head address. A nickname edit must reach the server
 * and show on the profile once it resumes.
 */
package com.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.example.activity.MainTabActivity;
import com.example.activity.UpdateNickNameActivity;
import com.example.activity.UserInfoActivity;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import cloudservice.CloudService;

public class ProfileTest extends AppTest {
	/**
	 * Reads a field of the first users row, which is the account that login signs in.
	 */
	private static String user(String key) {
		return CloudService.rows("users").get(0).getString(key);
	}

	@Test
	public void userTabShowsTheNicknameAndPoints() {
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = c.get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// Idling the main looper lets tab 4 build its fragment before its name view is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("立即登录", text(main, R.id.tv_name));
		login();
		// The tab only shows the signed-in user's nickname and points after it resumes.
		c.pause().resume();
		waitFor(() -> text(main, R.id.tv_name).equals("小明妈妈"));
		assertEquals("200积分", text(main, R.id.tv_signature));
	}

	@Test
	public void avatarUploadReachesTheServer() throws Exception {
		login();
		String before = user("head");
		UserInfoActivity a = open(UserInfoActivity.class);
		File saved = pickPicture(a, R.id.rl_header, "header");
		waitFor(() -> "头像修改成功".equals(toast()));
		// The head address has to change, and the image served at the new address must match the
		// picked file byte for byte.
		assertNotEquals(before, user("head"));
		assertArrayEquals(Files.readAllBytes(saved.toPath()), fetch(user("head")));
	}

	@Test
	public void cameraThumbnailBecomesTheAvatar() {
		login();
		String before = user("head");
		UserInfoActivity a = open(UserInfoActivity.class);
		takePhoto(a, R.id.rl_header);
		waitFor(() -> "头像修改成功".equals(toast()));
		// The camera path only checks that the head address changed, since there is no local file
		// to compare against.
		assertNotEquals(before, user("head"));
	}

	@Test
	public void nicknameChangeShowsOnTheProfile() {
		login();
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity info = c.get();
		waitFor(() -> text(info, R.id.tv_show_nickname).equals("小明妈妈"));
		click(info, R.id.rl_nickname);
		// The nickname screen is opened from the intent the profile actually started.
		UpdateNickNameActivity a = open(UpdateNickNameActivity.class, started(info));
		click(a, R.id.ll_submit);
		// An empty nickname is refused with a toast before any save is attempted.
		assertEquals("请输入您的昵称", toast());
		type(a, R.id.edit_nickname, "安安妈妈");
		click(a, R.id.ll_submit);
		waitFor(() -> "昵称修改成功".equals(toast()));
		assertEquals("安安妈妈", user("nickname"));
		// Resuming the profile must refetch the user and show the new nickname.
		c.pause().resume();
		waitFor(() -> text(info, R.id.tv_show_nickname).equals("安安妈妈"));
	}
}
