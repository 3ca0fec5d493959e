/*
 * Tests the order list tab and the order detail screen, using orders seeded straight into the
 * CloudService "orders" table. order writes one order with a fixed id and a chosen status, and
 * detail opens that order signed in and waits until its status line has loaded. The tests check
 * status labels and which buttons each status shows, then cancel and pay. Paying always ends in a
 * failure toast here, followed by a return to the same order's detail screen.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.activity.LoginActivity;
import com.example.activity.MainTabActivity;
import com.example.activity.OrderDetailActivity;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cloudservice.CloudService;

public class OrderTest extends AppTest {
	/**
	 * The one seeded order id; the detail screen is opened with it, and payment must return to it.
	 */
	private static final String ID = "900001";

	private static void order(String status) {
		// Seeds a hotel-type order (type 2) worth 38000 with a 5000 deposit; the detail screen
		// shows the remaining 38000 − 5000 = 33000.
		CloudService.rows("orders").add(JSON.parseObject("{id:'" + ID + "',uid:'1',type:'2',target_id:'1001',name:'阳光月子中心',status:'" + status
				+ "',price:'38000',deposit:'5000',begin_time:'2026-01-10',address:'北京市朝阳区建国路1号院2-301',phone:'13800000000',create_on:'2026-01-02 10:00:00'}"));
	}

	private static OrderDetailActivity detail() {
		login();
		OrderDetailActivity a = open(OrderDetailActivity.class, "id", ID, "type", "2");
		waitFor(() -> text(a, R.id.tv_state).startsWith("订单状态"));
		return a;
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Waits for the order detail screen that paying opens and returns the order id it is given. */
	private static String reopened(Activity a) {
		// Started activities are read one at a time until the order detail shows up, skipping
		// other screens started along the way, such as a payment screen.
		Intent next;
		do {
			next = started(a);
		} while (!OrderDetailActivity.class.getName().equals(next.getComponent().getClassName()));
		// The returned detail must also reopen as type 2, the type of the seeded order.
		assertEquals("2", next.getStringExtra("type"));
		return next.getStringExtra("id");
	}

	@Test
	public void ordersTabShowsLoginButtonThenTheUsersOrders() {
		order("0");
		// Eleven extra orders for user 1 bring the total to 12. Their type alternates with k: even
		// k gives 4 and odd k gives 3, so the list mixes the two kinds after the hotel order.
		for (int k = 0; k < 11; k++) {
			CloudService.rows("orders").add(JSON.parseObject("{id:'8000" + (10 + k) + "',uid:'1',type:'" + (4 - k % 2) + "',name:'订单" + k
					+ "',status:'2',deposit:'0',create_on:'2025-12-" + (10 + k) + " 10:00:00'}"));
		}
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = c.get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Idling the main looper lets the tab host attach the fragment for tab 3 before its views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, shown(main, R.id.btn_login));
		click(main, R.id.btn_login);
		opened(main, LoginActivity.class);

		// Before login the tab must offer a login button that opens the login screen; the captured
		// intents are drained before the signed-in part continues.
		drain();
		login();
		// Pausing and resuming the tab makes it reload now that a user is signed in.
		c.pause().resume();
		ListView list = list(main, R.id.lv_order);
		// The first page holds ten of the twelve orders; a pull-up loads the other two.
		waitFor(() -> rows(list) == 10);
		assertEquals(View.GONE, shown(main, R.id.btn_login));
		// The first three type labels check that type 2, then 4, then 3 are each mapped to their
		// own label.
		assertEquals(Arrays.asList("月子中心", "艺术学校", "商品"), texts(list, R.id.tv_type).subList(0, 3));
		pull(main.findViewById(R.id.lv_order), false);
		waitFor(() -> rows(list) == 12);
		// Coming back to the tab starts again from the first page.
		c.pause().resume();
		waitFor(() -> rows(list) == 10);
		View row = row(list, 0);
		assertEquals("阳光月子中心", text(row, R.id.tv_name));
		assertEquals("未支付定金", text(row, R.id.tv_status));
		// Adapter position 1 is what reaches the first order row here, and its id and type must be
		// forwarded to the detail screen.
		list.performItemClick(row, 1, 0);
		Intent next = opened(main, OrderDetailActivity.class);
		assertEquals(ID, next.getStringExtra("id"));
		assertEquals("2", next.getStringExtra("type"));
	}

	@Test
	public void cancelClosesAnUnpaidOrder() {
		order("0");
		OrderDetailActivity a = detail();
		assertEquals("订单类型：月子中心", text(a, R.id.tv_type));
		assertEquals("￥33000", text(a, R.id.tv_show_hxzf));
		click(a, R.id.btn_cancel);
		waitFor(() -> text(a, R.id.tv_state).equals("订单状态：已关闭"));
		assertEquals("订单取消成功", toast());
		// Cancelling must also move the server row to status 5, the last entry of the label list
		// in the status test.
		assertEquals("5", CloudService.rows("orders").get(0).getString("status"));
	}

	@Test
	public void depositIsPaidWithTheChosenMethod() {
		order("0");
		OrderDetailActivity a = detail();
		click(a, R.id.btn_pay_deposit);
		// The first attempt picks the first pay method in the dialog; the expected toast says the
		// required app is not installed, so no order screen opens yet.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_weixin).performClick();
		waitFor(() -> "没有安装微信".equals(toast()));
		click(a, R.id.btn_pay_deposit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_zhifubao).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		assertEquals(ID, reopened(a));
	}

	@Test
	public void payingTheRestReopensThisOrder() {
		order("1");
		// The app-wide order id and type are set to values that differ from the shown order, so
		// the check below proves that paying the rest reopens this order and not whatever MothApp
		// holds.
		MothApp.getInstance().orderId = "1";
		MothApp.getInstance().type = "1";
		OrderDetailActivity a = detail();
		click(a, R.id.btn_pay_other);
		waitFor(() -> "支付失败".equals(toast()));
		assertEquals(ID, reopened(a));
	}

	@Test
	public void statusLabelsAndButtons() {
		// Status s is the index into this array, from 0 to 5.
		String[] labels = {"未支付定金", "已预定", "已完成", "订单取消正在退款", "退款失败", "已关闭"};
		order("0");
		for (int s = 0; s < labels.length; s++) {
			CloudService.rows("orders").get(0).put("status", String.valueOf(s));
			OrderDetailActivity a = detail();
			assertEquals("订单状态：" + labels[s], text(a, R.id.tv_state));
			// Only status 0 offers the deposit button, only status 1 the remaining-payment bar,
			// and only statuses 0 and 1 allow cancelling.
			assertEquals(s == 0 ? View.VISIBLE : View.GONE, shown(a, R.id.btn_pay_deposit));
			assertEquals(s == 1 ? View.VISIBLE : View.GONE, shown(a, R.id.rl_pay));
			assertEquals(s < 2 ? View.VISIBLE : View.GONE, shown(a, R.id.btn_cancel));
		}
	}
}
