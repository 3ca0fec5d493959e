/*
 * Checks the HTTP layer in two ways. Requests made after login carry the user's uid. Each request,
 * whether it succeeds, gets a failing reply, hits an unreachable host or has a null url, ends in
 * exactly one callback run on the main looper.
 */
package com.example;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.example.activity.MainTabActivity;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;

import org.junit.Test;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class HttpLayerTest extends AppTest {
	@Test
	public void requestsCarryTheStoredUid() {
		MainTabActivity tabs = open(MainTabActivity.class);
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		waitFor(() -> tabs.findViewById(R.id.lv_message) != null);
		PullToRefreshListView messages = (PullToRefreshListView) tabs.findViewById(R.id.lv_message);
		ListView lv = messages.getRefreshableView();
		waitFor(() -> rows(lv) == 1);
		// Before login one message row is shown. After login, a pull-down reloads the list with
		// two rows, the extra one being for that uid.
		login();
		pull(messages, true);
		waitFor(() -> rows(lv) == 2);
	}

	@Test
	public void eachRequestEndsInOneCallbackOnTheMainThread() throws Exception {
		assertEquals("onSuccess on main", request("http://203.0.113.1:8080/CloudService/public/public!city"));
		assertEquals("onFail on main", request("http://203.0.113.1:8080/CloudService/public/public!none"));
		assertEquals("onFail on main", request("http://127.0.0.1:1/"));
		assertEquals("onFail on main", request(null));
	}

	private static String request(String url) throws InterruptedException {
		// The list is thread-safe because a callback run off the main thread would add to it from
		// another thread.
		List<String> calls = new CopyOnWriteArrayList<>();
		new TheMonthHttpRequestImpl(MothApp.getInstance(), null).requestTQMyWithDoneHandler(MothApp.getInstance(), url, null, false, false,
				new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String content) {
						calls.add("onSuccess " + (Looper.myLooper() == Looper.getMainLooper() ? "on main" : "off main"));
					}

					@Override
					public void onFail(String error) {
						calls.add("onFail " + (Looper.myLooper() == Looper.getMainLooper() ? "on main" : "off main"));
					}
				});
		waitFor(() -> !calls.isEmpty());
		// The sleep and a second wait give any late duplicate callback time to arrive before the
		// count is checked.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, calls.size());
		return calls.get(0);
	}
}
