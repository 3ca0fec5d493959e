package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.activity.AddressListActivity;
import com.example.dialog.TimeDialog;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudservice.CloudService;

/**
 * Base of the app's tests: the CloudService stand-in runs in-process on the address the app is
 * given, freshly seeded for each test; replies arrive on OkHttp's threads and are handed to the
 * main looper, which waitFor runs until the screen shows what the test expects. The helpers that
 * more than one test class uses live here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seeded user (13800000000 / 123456). */
	protected static final String UID = "1";

	@Before
	public void startServer() {
		CloudService.start();
		CloudService.reset();
	}

	/** Lets replies still on their way land in this test rather than in the next one. */
	@After
	public void drain() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 3000;
		for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
			quiet = looper.isIdle() ? quiet + 1 : 0;
			looper.idle();
			sleep();
		}
	}

	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the screen");
			}
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets replies already asked for arrive. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Lets layout passes and short animations run. */
	protected static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets any request that was sent come back, and checks that only the given toasts were shown. */
	protected static void noRequestAfter(int toasts) throws InterruptedException {
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	protected static void login() {
		MothApp.getInstance().setUid(UID);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the screen with the intent its caller gives, visible and laid out. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Starts the screen with the given string extras, as name, value pairs. */
	protected static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return open(screen, i);
	}

	/** Waits for the next screen the activity starts. */
	protected static Intent started(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the next screen the activity starts and checks that it is the given one. */
	protected static Intent opened(Activity activity, Class<?> screen) {
		Intent next = started(activity);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of view id inside a view, e.g. a list row. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String s) {
		((EditText) activity.findViewById(id)).setText(s);
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list inside a pull-to-refresh list. */
	protected static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static int headers(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	/** The data rows of a list, without its header and footer rows; 0 while it has no adapter. */
	protected static int rows(AbsListView list) {
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - headers(list) - footers;
	}

	/** The view of data row i, bound afresh by the list's own adapter. */
	protected static View row(AbsListView list, int i) {
		return list.getAdapter().getView(headers(list) + i, null, list);
	}

	/** The text of view id in each data row of a list. */
	protected static List<String> texts(AbsListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			l.add(text(row(list, i), id));
		}
		return l;
	}

	/** Taps data row i of a list as a finger would: the laid-out row's own listener, else the list's. */
	protected static void tap(AbsListView list, int i) {
		layout();
		int p = headers(list) + i;
		View v = list.getChildAt(p - list.getFirstVisiblePosition());
		if (!v.performClick()) {
			list.performItemClick(v, p, list.getItemIdAtPosition(p));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row i of a list dialog (ranges, prices, durations, classes). */
	protected static void pick(Dialog dialog, int i) {
		ListView lv = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		lv.performItemClick(row(lv, i), i, i);
		settle();
	}

	/** The view of page n of a pager of fragments. */
	protected static View page(ViewPager pager, int n) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(n).getView();
	}

	private static TextView tabView(Activity a, int n) {
		return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(n);
	}

	protected static void tab(Activity a, int n) {
		tabView(a, n).performClick();
		layout();
	}

	protected static String tabTitle(Activity a, int n) {
		return tabView(a, n).getText().toString();
	}

	/** Moves a finger from (x0, y0) to (x1, y1) over a view in ten steps and lifts it. */
	protected static void drag(View view, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/**
	 * Brings a pull-to-refresh view to its top, or to its end, drags it further that way and lets go.
	 * A list is scrolled to its first or last row and laid out; a scroll view first ends the scroll
	 * animation under way, as Robolectric draws no frames.
	 */
	protected static void pull(PullToRefreshBase<?> view, boolean down) {
		View inner = view.getRefreshableView();
		if (inner instanceof AbsListView) {
			AbsListView lv = (AbsListView) inner;
			lv.setSelection(down ? 0 : lv.getCount() - 1);
			waitFor(() -> down ? lv.getFirstVisiblePosition() == 0 : lv.getLastVisiblePosition() == lv.getCount() - 1);
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			inner.computeScroll();
			inner.scrollTo(0, down ? 0 : 100000);
		}
		drag(view, 50, down ? 100 : 400, 50, down ? 400 : 100);
	}

	/** Pulls up with no server; once the pull has ended, brings the server back, freshly seeded. */
	protected static void failedPullUp(PullToRefreshBase<?> pull) {
		CloudService.stop();
		pull(pull, false);
		View footer = pull.getChildAt(pull.getChildCount() - 1);
		waitFor(() -> footer.getVisibility() == View.GONE);
		CloudService.start();
	}

	protected static JSONObject last(String table) {
		List<JSONObject> l = CloudService.rows(table);
		return l.get(l.size() - 1);
	}

	protected static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A second, non-default address 302 of the seeded user. */
	protected static void addAddress() {
		CloudService.rows("addresses").add(JSON.parseObject(
				"{id:'302',uid:'1',name:'李四',phone:'13900000001',address:'北京市海淀区中关村大街1号',zipcode:'100080',is_default:'0'}"));
	}

	/** Opens the address list from a booking screen, taps address 302 there and hands the result back. */
	protected static void pickAddress(Activity r) {
		click(r, R.id.rl_address);
		Intent list = started(r);
		AddressListActivity a = open(AddressListActivity.class, list);
		ListView lv = a.findViewById(R.id.lv_address_list);
		waitFor(() -> rows(lv) == 2);
		row(lv, 1).performClick();
		assertTrue(a.isFinishing());
		shadowOf(r).receiveResult(list, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("预定人：李四", text(r, R.id.tv_name_ydr));
	}

	/** Picks 2030-01-15 in the date picker and the first duration of a booking screen. */
	protected static void pickDateAndDuration(Activity r) {
		click(r, R.id.rl_start_time);
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		findDatePicker(date.getWindow().getDecorView()).updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> {
			r.findViewById(R.id.rl_times).performClick();
			return ShadowDialog.getLatestDialog() instanceof TimeDialog;
		});
		pick(ShadowDialog.getLatestDialog(), 0);
	}

	private static DatePicker findDatePicker(View v) {
		if (v instanceof DatePicker) {
			return (DatePicker) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				DatePicker p = findDatePicker(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/** Opens the screen's picture dialog and takes a photo; the camera, asked for no file, returns only a thumbnail and no URI. */
	protected static void takePhoto(Activity a, int opener) {
		click(a, opener);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
	}

	/** Opens the screen's picture dialog, picks from the gallery and returns as the gallery and the crop screen would. */
	protected static File pickPicture(Activity a, int opener, String dir) {
		click(a, opener);
		ShadowDialog.getLatestDialog().findViewById(R.id.all_picture).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffff8800);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		File[] files = new File(MothApp.getInstance().sdPath + "/Moth/" + dir).listFiles();
		assertTrue(files != null && files.length == 1 && files[0].length() > 0);
		return files[0];
	}
}
