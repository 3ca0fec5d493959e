package com.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.refresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cloudservice.CloudService;

/**
 * Base of the app's tests: the CloudService stand-in runs in-process on the address the app is
 * given, freshly seeded for each test; replies arrive on OkHttp's threads and are handed to the
 * main looper, which waitFor runs until the screen shows what the test expects.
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

	protected static void login() {
		MothApp.getInstance().setUid(UID);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the next screen the activity starts. */
	protected static Intent started(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a pull-to-refresh view down from its top, or up from its end, and lets go. */
	protected static void pull(PullToRefreshBase<?> view, boolean down) {
		if (!down) {
			view.getRefreshableView().scrollTo(0, 100000);
		}
		long t = SystemClock.uptimeMillis();
		int from = down ? 100 : 400;
		int to = down ? 400 : 100;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, to, 0));
	}
}
