/*
 * Robolectric tests of what the app does on start: splash, guide pages, city list and main tabs,
 * the chosen city, the located position, the push registration id and the JSON cache table. Screen
 * changes are checked by opening one activity and asserting the intent it fired. The private
 * helpers build the start path: splashOpens runs the splash until its jump is due, and
 * swipeToLastPage drags the guide pager and then draws frames so its scroll finishes.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.activity.CityListActivity;
import com.example.activity.GuideActivity;
import com.example.activity.MainTabActivity;
import com.example.activity.SplashActivity;
import com.example.db.CacheJsonDao;
import com.example.db.DBDateHelper;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {
	@Test
	public void firstRunGoesFromSplashThroughGuideToCityList() {
		assertTrue(ImageLoader.getInstance().isInited());
		Intent next = splashOpens(GuideActivity.class);
		GuideActivity guide = open(GuideActivity.class, next);
		swipeToLastPage(guide.findViewById(R.id.viewpager));
		Intent city = opened(guide, CityListActivity.class);
		assertEquals("0", city.getStringExtra("enter_type"));
		assertTrue(guide.isFinishing());
		// With no city stored, a second start through the splash still goes to the city list with
		// enter_type "0".
		assertEquals("0", splashOpens(CityListActivity.class).getStringExtra("enter_type"));
	}

	@Test
	public void withACityStoredStartOpensTheMainTabs() {
		MothApp.getInstance().setCityId("1");
		GuideActivity guide = open(GuideActivity.class);
		swipeToLastPage(guide.findViewById(R.id.viewpager));
		opened(guide, MainTabActivity.class);
		splashOpens(MainTabActivity.class);
	}

	@Test
	public void pickingACityStoresItAndOpensTheMainTabs() {
		Intent intent = new Intent(MothApp.getInstance(), CityListActivity.class).putExtra("enter_type", "0");
		CityListActivity list = open(CityListActivity.class, intent);
		ListView lv = (ListView) list.findViewById(R.id.lv_citylist);
		// The city rows arrive after the list opens, so the test waits for both rows before
		// clicking.
		waitFor(() -> rows(lv) == 2);
		// Position 1 is the second row, which must be the city with id "2".
		shadowOf(lv).performItemClick(1);
		assertEquals("2", MothApp.getInstance().getCityId());
		assertEquals("上海", MothApp.getInstance().getCityName());
		opened(list, MainTabActivity.class);
		assertTrue(list.isFinishing());
	}

	@Test
	public void splashLocatesTheUser() {
		open(SplashActivity.class);
		MothApp app = MothApp.getInstance();
		// These values are the fixed Beijing fix that LocationClient reports, so the splash must
		// have started the client and asked for the address.
		assertEquals(39.9042, app.lat, 1e-6);
		assertEquals(116.4074, app.lng, 1e-6);
		assertEquals("北京市", app.city);
	}

	@Test
	public void startRegistersForPush() {
		assertFalse(MothApp.getInstance().rid.isEmpty());
	}

	@Test
	public void cacheStoresAJsonRow() throws Exception {
		CacheJsonDao dao = CacheJsonDao.getInstance(MothApp.getInstance());
		dao.insertCacheData("13800000000", "{\"status\":\"1\"}", 1000L);
		// An insert with null content must leave the stored row as it was: the count stays 1 and
		// the content and time are the first insert's.
		dao.insertCacheData("13800000000", null, 2000L);
		Cursor c = DBDateHelper.getInstance(MothApp.getInstance()).selectAll(CacheJsonDao.TABLENAME);
		// Writes while the cursor is open leave it readable.
		dao.insertCacheData("13900000000", "{}", 3000L);
		DBDateHelper.getInstance(MothApp.getInstance()).delete(CacheJsonDao.TABLENAME, "phone_num", "13900000000");
		// The insert and delete for another phone after the select must not change what this
		// cursor reports.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("13800000000", c.getString(c.getColumnIndex("phone_num")));
		assertEquals("{\"status\":\"1\"}", c.getString(c.getColumnIndex("cache_content")));
		assertEquals(1000L, c.getLong(c.getColumnIndex("cache_time")));
		c.close();
	}

	private static Intent splashOpens(Class<?> screen) {
		SplashActivity splash = open(SplashActivity.class);
		// Runs two seconds of posted main-looper work, so a delayed jump from the splash has
		// fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return opened(splash, screen);
	}

	private static void swipeToLastPage(View pager) {
		// Drags leftward from x 300 to x 50 at y 200.
		drag(pager, 300, 200, 50, 200);
		drawFrames((View) pager.getParent());
	}

	/** Robolectric draws no frames: draws the view for a second of frames, so that its scrolls and animations end. */
	private static void drawFrames(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms give 960 ms of idling.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.draw(canvas);
		}
	}
}
