/*
 * Drives the home tab of MainTabActivity under Robolectric against the CloudService data. It
 * checks what the tab shows and which screen each tap starts, with which extras. It also checks
 * how a pull-down, a city change and the daily sign-in reload or change the tab, and how the
 * version check behaves on home and in settings. Most tests start from home(), which sets the city
 * to 北京 and waits until every home list, the banner and the category pager are filled, so later
 * assertions see a settled screen. Tests that check a reload first change CloudService rows, then
 * trigger the reload and wait for the new values.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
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
import com.example.adapter.RecommendSitterAdapter;
import com.example.bean.MatronBeanHome;
import com.example.bean.SchoolListBean;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudservice.CloudService;

public class HomeTest extends AppTest {
	@Test
	public void homeShowsTheCityAndEachTapOpensItsScreen() {
		MainTabActivity home = home();
		assertEquals("北京", text(home, R.id.tv_city_home));
		// The starting module list fills two category pages. The refresh test grows it to three.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager_type_home)).getAdapter().getCount());
		assertEquals("阳光月子中心", text(row(home.findViewById(R.id.clv_yzzx_home), 0), R.id.tv_name_yzzx_adapter));
		// Each row tap is checked by the activity it starts and the id extra, which must match the
		// tapped row's data.
		row(home.findViewById(R.id.clv_yzzx_home), 0).performClick();
		assertEquals("1001", opened(home, MaternityHotelsDetailActivity.class).getStringExtra("id"));
		row(home.findViewById(R.id.clv_merail), 0).performClick();
		assertEquals("2001", opened(home, MatronDetailActivity.class).getStringExtra("id"));
		row(home.findViewById(R.id.cgv_shop), 0).performClick();
		assertEquals("3001", opened(home, ShopDetailActivity.class).getStringExtra("id"));
		// The banner's current page leads to the same hotel detail, 1001, as the first hotel row.
		current(home, R.id.viewpager_banner_home).performClick();
		assertEquals("1001", opened(home, MaternityHotelsDetailActivity.class).getStringExtra("id"));
		// The category grid sits inside the pager's first page and fills after a reply, so the
		// test waits for a child before clicking one.
		GridView grid = (GridView) current(home, R.id.viewpager_type_home).findViewById(R.id.gridView1);
		waitFor(() -> grid.getChildCount() > 0);
		grid.getChildAt(0).performClick();
		opened(home, MaternityHotelsActivity.class);
		click(home, R.id.rl_search);
		// getIntExtra falls back to 0, so a missing enterType fails this check instead of passing
		// quietly.
		assertEquals(1, opened(home, SearchActivity.class).getIntExtra("enterType", 0));
		shadowOf((ListView) home.findViewById(R.id.clv_school)).performItemClick(0);
		Intent school = opened(home, SchoolDetailActivity.class);
		// The school list passes a whole SchoolListBean as a serializable extra, not an id string.
		assertEquals("4001", ((SchoolListBean) school.getSerializableExtra("data")).getId());
	}

	@Test
	public void pullingHomeReloadsIt() throws Exception {
		MainTabActivity home = home();
		// Marking a fourth hotel as recommended should grow the home hotel list from 3 to 4 rows
		// after the reload.
		CloudService.rows("hotels").get(3).put("recommended", "1");
		// Renaming the first module proves the category cells show the reloaded names.
		CloudService.rows("modules").get(0).put("name", "月子会所");
		// Seven more modules make the list long enough for a third category page, as asserted
		// below.
		for (int k = 0; k < 7; k++) {
			CloudService.rows("modules").add(JSON.parseObject("{id:'9" + k + "',name:'新类" + k + "',url:'',type:'5'}"));
		}
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swi_home);
		// A drag from y 50 to 450 at x 100 pulls 400 pixels, which the next line shows is enough
		// to start a refresh.
		drag(swipe, 100, 50, 100, 450);
		assertTrue(swipe.isRefreshing());
		// Robolectric never calls a view's onAnimationEnd; the spinner's ends its settle and notifies.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < swipe.getChildCount(); i++) {
			if (swipe.getChildAt(i) instanceof ImageView) {
				end.invoke(swipe.getChildAt(i));
			}
		}
		waitFor(() -> rows(home.findViewById(R.id.clv_yzzx_home)) == 4);
		// The category pages are built again from the new list, which now fills a third page.
		ViewPager pager = home.findViewById(R.id.viewpager_type_home);
		waitFor(() -> pager.getAdapter().getCount() == 3);
		// Laying out makes the pager build its page views, so categories() has cells to read.
		layout();
		assertTrue(categories(pager).contains("月子会所"));
		// The old name must be gone, which shows the pages were rebuilt and not reused.
		assertFalse(categories(pager).contains("月子中心"));
		// The pager holds only the current page and its neighbours, so it must move to page 2
		// before page 2's cells can be read.
		pager.setCurrentItem(2);
		layout();
		assertTrue(categories(pager).contains("新类6"));
	}

	@Test
	public void recommendedMatronPagesListTheirMatronsAndPagesSwipedAwayGo() {
		MainTabActivity home = home();
		ViewPager pager = new ViewPager(home);
		// The pager is given a real 480 by 400 size so that layout() builds its pages.
		home.addContentView(pager, new ViewGroup.LayoutParams(480, 400));
		RecommendSitterAdapter adapter = new RecommendSitterAdapter(home);
		pager.setAdapter(adapter);
		List<MatronBeanHome> matrons = new ArrayList<>();
		for (int k = 0; k < 7; k++) {
			matrons.add(JSON.parseObject("{id:'20" + k + "',name:'阿姨" + k + "'}", MatronBeanHome.class));
		}
		// Seven matrons split into pages; the first page's grid shows 阿姨0 to 阿姨2, three per page,
		// which leaves one matron on page 2.
		adapter.setData(matrons);
		layout();
		assertEquals(Arrays.asList("阿姨0", "阿姨1", "阿姨2"), texts((GridView) pager.getChildAt(0).findViewById(R.id.gridView1), R.id.tv_name_yzzx_adapter));
		// Jumping straight to page 2 keeps only page 2 and its neighbour, page 1, so page 0 has
		// been destroyed and two children remain.
		pager.setCurrentItem(2, false);
		layout();
		assertEquals(2, pager.getChildCount());
	}

	/** The names in the category cells of the pages the pager holds. */
	private static List<String> categories(ViewPager pager) {
		List<String> names = new ArrayList<>();
		for (int p = 0; p < pager.getChildCount(); p++) {
			// Only pages the pager has built are children, so cells of pages outside the kept
			// range are not counted.
			names.addAll(texts((GridView) pager.getChildAt(p).findViewById(R.id.gridView1), R.id.msg));
		}
		return names;
	}

	@Test
	public void cityPickedFromHomeReloadsIt() {
		MainTabActivity home = home();
		click(home, R.id.tv_city_home);
		// The city screen is started for a result, so the test takes the request and drives
		// CityListActivity itself.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CityListActivity.class.getName(), request.intent.getComponent().getClassName());
		CityListActivity cities = open(CityListActivity.class, request.intent);
		ListView lv = (ListView) cities.findViewById(R.id.lv_citylist);
		waitFor(() -> rows(lv) == 2);
		// Position 1 of the two listed cities is 上海. Picking it finishes the city screen.
		shadowOf(lv).performItemClick(1);
		assertTrue(cities.isFinishing());
		// Robolectric does not deliver the result by itself. Passing the code and intent back to
		// home triggers its reload for the new city.
		shadowOf(home).receiveResult(request.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("上海", text(home, R.id.tv_city_home));
		// 上海 has one hotel and no matrons or schools, so the empty replies must clear the rows
		// left over from 北京.
		waitFor(() -> rows(home.findViewById(R.id.clv_yzzx_home)) == 1 && rows(home.findViewById(R.id.clv_merail)) == 0
				&& rows(home.findViewById(R.id.clv_school)) == 0);
		assertEquals("浦江月子中心", text(row(home.findViewById(R.id.clv_yzzx_home), 0), R.id.tv_name_yzzx_adapter));
	}

	@Test
	public void signInAddsPointsOnceADay() {
		MainTabActivity home = home();
		// Without a login, the sign-in tap only opens LoginActivity.
		click(home, R.id.tv_sign_home);
		opened(home, LoginActivity.class);
		login();
		click(home, R.id.tv_sign_home);
		waitFor(() -> "已领".equals(text(home, R.id.tv_sign_home)));
		// 300 is the user's integral after one sign-in. The second tap on the same day must leave
		// it unchanged.
		assertEquals("300", CloudService.rows("users").get(0).getString("integral"));
		click(home, R.id.tv_sign_home);
		waitFor(() -> "今天已经领取过了".equals(toast()));
		assertEquals("300", CloudService.rows("users").get(0).getString("integral"));
		// A new home() on the same day shows 已领 at once, so the signed state outlives the activity
		// that was tapped.
		assertEquals("已领", text(home(), R.id.tv_sign_home));
	}

	@Test
	public void homeOffersANewerVersion() {
		// Raising the stored version to 2.0 makes the server's version newer than the app's, which
		// brings up the update dialog with the version's notes.
		CloudService.store().getJSONObject("version").put("version", "2.0");
		home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1.修复若干问题\n2.优化预约流程", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aForcedUpdateHasNoCancelAndALateReplyFindsTheAppLeft() {
		CloudService.store().getJSONObject("version").put("version", "2.0");
		// is_constraint 1 marks the update as forced, so the dialog hides its negative button.
		CloudService.store().getJSONObject("version").put("is_constraint", "1");
		home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// Clearing the latest dialog means any dialog found afterwards can only come from the
		// activity built below.
		ShadowAlertDialog.reset();
		// Holding the stand-in's lock keeps its replies back until the app has been left.
		synchronized (CloudService.class) {
			// The activity is set up, paused, stopped and destroyed while the lock is held, so the
			// version reply can only arrive after destroy.
			Robolectric.buildActivity(MainTabActivity.class).setup().pause().stop().destroy();
		}
		settle();
		// No dialog means a reply that reaches a destroyed activity is dropped, not shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingsSaysLatestOrOffersTheNewVersion() {
		SettingActivity settings = open(SettingActivity.class);
		click(settings, R.id.rl_setting_update);
		// While the stored version still matches the app's, the check only shows a toast.
		waitFor(() -> "当前版本已是最新版本".equals(toast()));
		CloudService.store().getJSONObject("version").put("version", "2.0");
		click(settings, R.id.rl_setting_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button starts an ACTION_VIEW intent for the url stored in the version row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent view = started(settings);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(CloudService.store().getJSONObject("version").getString("url"), view.getDataString());
	}

	/** The main tabs for the stored city 北京, once its hotels, matrons, schools, goods and banner have arrived. */
	private static MainTabActivity home() {
		// City id 1 and its name are set before opening, so that home loads 北京's rows.
		MothApp.getInstance().setCityId("1");
		MothApp.getInstance().setCityName("北京");
		MainTabActivity home = open(MainTabActivity.class);
		// The counts 3, 2, 2 and 3 are 北京's hotels, matrons, schools and goods. Waiting for all of
		// them and both pagers keeps a late reply from landing mid-test.
		waitFor(() -> rows(home.findViewById(R.id.clv_yzzx_home)) == 3 && rows(home.findViewById(R.id.clv_merail)) == 2
				&& rows(home.findViewById(R.id.clv_school)) == 2 && rows(home.findViewById(R.id.cgv_shop)) == 3
				&& ((ViewPager) home.findViewById(R.id.viewpager_banner_home)).getAdapter() != null
				&& ((ViewPager) home.findViewById(R.id.viewpager_type_home)).getAdapter().getCount() > 0);
		return home;
	}

	/** The current page of a pager, laid out. */
	private static View current(Activity a, int pager) {
		ViewGroup vp = (ViewGroup) a.findViewById(pager);
		// ViewPager adds page views lazily. Child 0 stands for the current page, which holds while
		// the pager is still on its first page.
		waitFor(() -> vp.getChildCount() > 0);
		return vp.getChildAt(0);
	}
}
