/*
 * Tests the schools screen and its detail and booking screens against CloudService rows. The
 * schools screen holds one pull-to-refresh list per tab inside a ViewPager, so helpers reach a
 * page's inner ListView and wait until the first tab has loaded two schools. A school may be open,
 * leading to its detail, or closed, raising a dialog with a call button instead. The detail screen
 * gates follow and comment on login and writes follows and comments rows. Booking writes an order
 * carrying the chosen price and pay method.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.activity.LoginActivity;
import com.example.activity.SchoolActivity;
import com.example.activity.SchoolDetailActivity;
import com.example.activity.SchoolReserveActivity;
import com.example.bean.SchoolListBean;
import com.example.dialog.IsOpenDialog;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloudservice.CloudService;

public class SchoolTest extends AppTest {
	private static ListView schools(ViewPager pager, int n) {
		// The pull-to-refresh widget wraps the real ListView; rows and taps have to go to the
		// wrapped view.
		return ((PullToRefreshListView) page(pager, n).findViewById(R.id.lv_school)).getRefreshableView();
	}

	/** The schools screen as the Home category of type 10 opens it, its first tab listed. */
	private static SchoolActivity openSchools() {
		// Extra id 10 selects the category that the schools screen loads its tabs for.
		SchoolActivity a = open(SchoolActivity.class, "id", "10");
		ViewPager pager = a.findViewById(R.id.vp_mall);
		// Each part is checked before the next: the pager needs an adapter before page 0 exists,
		// and page 0 must exist before its list can be counted.
		waitFor(() -> pager.getAdapter() != null && page(pager, 0) != null && rows(schools(pager, 0)) == 2);
		return a;
	}

	@Test
	public void schoolListOpensDetailWhoseClassGoesToBooking() {
		SchoolActivity a = openSchools();
		ViewPager pager = a.findViewById(R.id.vp_mall);
		tap(schools(pager, 0), 0);
		SchoolDetailActivity d = open(SchoolDetailActivity.class, opened(a, SchoolDetailActivity.class));
		assertEquals("小天鹅艺术学校", text(d, R.id.tv_school_name));
		// The first class is selected by default, and the content area holds two children for it;
		// choosing the second class below leaves one.
		waitFor(() -> text(d, R.id.tv_show_class).equals("课程：少儿芭蕾(24课时)") && ((ViewGroup) d.findViewById(R.id.ll_content)).getChildCount() == 2);
		assertEquals("￥2400", text(d, R.id.tv_show_price));
		click(d, R.id.rl_class);
		Dialog classes = ShadowDialog.getLatestDialog();
		// The class dialog's content root holds the class ListView as its first child; item 1
		// picks the second class.
		tap((ListView) ((ViewGroup) classes.findViewById(android.R.id.content)).getChildAt(0), 1);
		assertEquals("钢琴启蒙(12课时)", text(d, R.id.tv_show_class));
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.ll_content)).getChildCount() == 1);
		click(d, R.id.iv_class_pay);
		Intent r = opened(d, SchoolReserveActivity.class);
		assertEquals("4001", r.getStringExtra("id"));
		// Booking must forward the school id together with the price id of the chosen class,
		// 14002, not the default one.
		assertEquals("14002", r.getStringExtra("priceId"));
	}

	@Test
	public void tabsSwitchSchoolPagesAndAClosedSchoolShowsTheDialog() {
		SchoolActivity a = openSchools();
		ViewPager pager = a.findViewById(R.id.vp_mall);
		assertEquals("舞蹈", tabTitle(a, 0));
		// School row 1 is closed, so tapping it shows the closed dialog, and the next assertion
		// shows no screen was started.
		tap(schools(pager, 0), 1);
		Dialog closed = ShadowDialog.getLatestDialog();
		assertTrue(closed instanceof IsOpenDialog && closed.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		closed.findViewById(R.id.btn_call).performClick();
		// Without the call permission the call button only shows a toast; once the permission is
		// granted it starts the dial intent.
		assertEquals("无拨打电话权限，请到权限管理开启！", toast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		closed.findViewById(R.id.btn_call).performClick();
		assertEquals("tel:4000123456", started(a).getDataString());
		closed.findViewById(R.id.btn_cancle).performClick();
		assertFalse(closed.isShowing());
		tab(a, 1);
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> page(pager, 1) != null && rows(schools(pager, 1)) == 1);
		// A layout pass is needed before the list has child views to read.
		layout();
		assertEquals("童声音乐学校", text(schools(pager, 1).getChildAt(1), R.id.tv_name_school_adapter));
	}

	@Test
	public void detailFollowsAndCommentsOnlyWhenLoggedIn() {
		// The detail screen is handed a SchoolListBean in the "data" extra, built here from the
		// first schools row through a JSON round trip.
		SchoolListBean b = JSON.parseObject(CloudService.rows("schools").get(0).toJSONString(), SchoolListBean.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolDetailActivity.class).putExtra("data", b);
		SchoolDetailActivity d = open(SchoolDetailActivity.class, i);
		click(d, R.id.iv_guanzhu);
		// Logged out, following only opens the login screen; the same click after login stores a
		// follow for school 4001.
		opened(d, LoginActivity.class);
		login();
		click(d, R.id.iv_guanzhu);
		waitFor(() -> "关注成功".equals(toast()));
		assertTrue(CloudService.rows("follows").stream().anyMatch(f -> f.getString("target_id").equals("4001")));
		click(d, R.id.tv_pl);
		click(d, R.id.iv_fasong);
		// An empty comment is refused with a toast; a filled one is stored as type 8 against
		// school 4001.
		assertEquals("请输入要评论的内容", toast());
		type(d, R.id.edit_pl, "老师很耐心");
		click(d, R.id.iv_fasong);
		waitFor(() -> "发表成功".equals(toast()));
		assertTrue(CloudService.rows("comments").stream().anyMatch(c -> c.getString("target_id").equals("4001")
				&& c.getString("type").equals("8") && c.getString("content").equals("老师很耐心")));
	}

	@Test
	public void bookingIsOrderedWithThePickedPayMethod() {
		login();
		SchoolReserveActivity r = open(SchoolReserveActivity.class, "id", "4001", "priceId", "14002");
		waitFor(() -> text(r, R.id.tv_name).equals("小天鹅艺术学校"));
		// The deposit for price 14002 is shown as 1800.
		assertEquals("1800", text(r, R.id.tv_show_deposit));
		click(r, R.id.tv_yd);
		// Submitting without a start date is refused before any order is created.
		assertEquals("请选择入学时间", toast());
		click(r, R.id.rl_start_time);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the date picker posts work to the main looper, which has to run before the
		// chosen date counts.
		shadowOf(Looper.getMainLooper()).idle();
		click(r, R.id.rl_weixin);
		click(r, R.id.tv_yd);
		waitFor(() -> "没有安装微信".equals(toast()));
		// The order is written before the payment step fails, so exactly one order exists, with
		// pay type 2 for the chosen method and the picked price id.
		assertEquals(1, CloudService.rows("orders").size());
		assertEquals("2", CloudService.rows("orders").get(0).getString("pay_type"));
		assertEquals("14002", CloudService.rows("orders").get(0).getString("price_id"));
	}
}
