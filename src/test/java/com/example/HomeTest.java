package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.activity.CityListActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MainTabActivity;
import com.example.activity.MaternityHotelsActivity;
import com.example.activity.MaternityHotelsDetailActivity;
import com.example.activity.MatronDetailActivity;
import com.example.activity.SchoolDetailActivity;
import com.example.activity.SearchActivity;
import com.example.activity.SettingActivity;
import com.example.activity.ShopDetailActivity;
import com.example.bean.SchoolListBean;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import cloudservice.CloudService;

public class HomeTest extends AppTest {
	@Test
	public void homeShowsTheCityAndEachTapOpensItsScreen() {
		MainTabActivity home = home();
		assertEquals("北京", text(home, R.id.tv_city_home));
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager_type_home)).getAdapter().getCount());
		assertEquals("阳光月子中心", rowText(home, R.id.clv_yzzx_home, 0, R.id.tv_name_yzzx_adapter));
		assertEquals("1001", tap(home, row(home, R.id.clv_yzzx_home, 0), MaternityHotelsDetailActivity.class).getStringExtra("id"));
		assertEquals("2001", tap(home, row(home, R.id.clv_merail, 0), MatronDetailActivity.class).getStringExtra("id"));
		assertEquals("3001", tap(home, row(home, R.id.cgv_shop, 0), ShopDetailActivity.class).getStringExtra("id"));
		assertEquals("1001", tap(home, page(home, R.id.viewpager_banner_home), MaternityHotelsDetailActivity.class).getStringExtra("id"));
		GridView grid = (GridView) page(home, R.id.viewpager_type_home).findViewById(R.id.gridView1);
		waitFor(() -> grid.getChildCount() > 0);
		tap(home, grid.getChildAt(0), MaternityHotelsActivity.class);
		assertEquals(1, tap(home, home.findViewById(R.id.rl_search), SearchActivity.class).getIntExtra("enterType", 0));
		shadowOf((ListView) home.findViewById(R.id.clv_school)).performItemClick(0);
		Intent school = started(home);
		assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("4001", ((SchoolListBean) school.getSerializableExtra("data")).getId());
	}

	@Test
	public void pullingHomeReloadsIt() throws Exception {
		MainTabActivity home = home();
		CloudService.rows("hotels").get(3).put("recommended", "1");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swi_home);
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 10; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + i * 40, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 450, 0));
		assertTrue(swipe.isRefreshing());
		// Robolectric never calls a view's onAnimationEnd; the spinner's ends its settle and notifies.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < swipe.getChildCount(); i++) {
			if (swipe.getChildAt(i) instanceof ImageView) {
				end.invoke(swipe.getChildAt(i));
			}
		}
		waitFor(() -> count(home, R.id.clv_yzzx_home) == 4);
	}

	@Test
	public void cityPickedFromHomeReloadsIt() {
		MainTabActivity home = home();
		click(home, R.id.tv_city_home);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CityListActivity.class.getName(), request.intent.getComponent().getClassName());
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
		ListView lv = (ListView) cities.findViewById(R.id.lv_citylist);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		shadowOf(lv).performItemClick(1);
		assertTrue(cities.isFinishing());
		shadowOf(home).receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("上海", text(home, R.id.tv_city_home));
		waitFor(() -> count(home, R.id.clv_yzzx_home) == 1 && count(home, R.id.clv_merail) == 0);
		assertEquals("浦江月子中心", rowText(home, R.id.clv_yzzx_home, 0, R.id.tv_name_yzzx_adapter));
	}

	@Test
	public void signInAddsPointsOnceADay() {
		MainTabActivity home = home();
		click(home, R.id.tv_sign_home);
		assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
		login();
		click(home, R.id.tv_sign_home);
		waitFor(() -> "已领".equals(text(home, R.id.tv_sign_home)));
		assertEquals("300", CloudService.rows("users").get(0).getString("integral"));
		click(home, R.id.tv_sign_home);
		waitFor(() -> "今天已经领取过了".equals(toast()));
		assertEquals("300", CloudService.rows("users").get(0).getString("integral"));
		assertEquals("已领", text(home(), R.id.tv_sign_home));
	}

	@Test
	public void homeOffersANewerVersion() {
		CloudService.store().getJSONObject("version").put("version", "2.0");
		home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1.修复若干问题\n2.优化预约流程", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void settingsSaysLatestOrOffersTheNewVersion() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.rl_setting_update);
		waitFor(() -> "当前版本已是最新版本".equals(toast()));
		CloudService.store().getJSONObject("version").put("version", "2.0");
		click(settings, R.id.rl_setting_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent view = started(settings);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(CloudService.store().getJSONObject("version").getString("url"), view.getDataString());
	}

	/** The main tabs for the stored city 北京, once its hotels, matrons, schools, goods and banner have arrived. */
	private static MainTabActivity home() {
		MothApp.getInstance().setCityId("1");
		MothApp.getInstance().setCityName("北京");
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitFor(() -> count(home, R.id.clv_yzzx_home) == 3 && count(home, R.id.clv_merail) == 2 && count(home, R.id.clv_school) == 2
				&& count(home, R.id.cgv_shop) == 3 && ((ViewPager) home.findViewById(R.id.viewpager_banner_home)).getAdapter() != null
				&& ((ViewPager) home.findViewById(R.id.viewpager_type_home)).getAdapter().getCount() > 0);
		return home;
	}

	private static int count(Activity a, int list) {
		AbsListView lv = (AbsListView) a.findViewById(list);
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	private static View row(Activity a, int list, int i) {
		AbsListView lv = (AbsListView) a.findViewById(list);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String rowText(Activity a, int list, int i, int id) {
		return ((TextView) row(a, list, i).findViewById(id)).getText().toString();
	}

	/** The current page of a pager, laid out. */
	private static View page(Activity a, int pager) {
		ViewGroup vp = (ViewGroup) a.findViewById(pager);
		waitFor(() -> vp.getChildCount() > 0);
		return vp.getChildAt(0);
	}

	private static Intent tap(Activity a, View v, Class<?> screen) {
		v.performClick();
		Intent next = started(a);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
