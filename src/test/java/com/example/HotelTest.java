/*
 * Covers the hotel screens. These are the hotel list with its sort tabs, price filter and paging
 * by pulls; the detail screen with prices, comments, follows and links; and the reserve screen up
 * to a saved order. hotelList() and hotel() open a screen and wait for its first data. Tests check
 * what the app wrote by reading CloudService rows back. Tests call login() first wherever the
 * screen acts for a user.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.CommentActivity;
import com.example.activity.MaternityHotelsActivity;
import com.example.activity.MaternityHotelsDetailActivity;
import com.example.activity.OrderDetailActivity;
import com.example.activity.RebateActivity;
import com.example.activity.ReserveActivity;
import com.example.refresh.PullToRefreshBase;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cloudservice.CloudService;

public class HotelTest extends AppTest {
	@Test
	public void hotelListSortsByLevelFiltersByPriceAndOpensRow() {
		MaternityHotelsActivity a = hotelList();
		ListView lv = a.findViewById(R.id.lv_maternity_hotels);
		assertEquals("阳光月子中心", texts(lv, R.id.tv_name_yzzx_adapter).get(0));
		// tv_azxj re-sorts the list, which moves 爱贝月子中心 to the top.
		click(a, R.id.tv_azxj);
		waitFor(() -> texts(lv, R.id.tv_name_yzzx_adapter).get(0).equals("爱贝月子中心"));
		click(a, R.id.tv_azjg);
		// settle lets the price-range dialog appear before its first option is picked.
		settle();
		// Option 0 is the 3万以下 range. It leaves five hotels and relabels the tab.
		pick(ShadowDialog.getLatestDialog(), 0);
		waitFor(() -> rows(lv) == 5);
		assertEquals(Arrays.asList("悦宝月子中心", "安馨月子会所", "新生月子中心", "康乐月子中心", "禧月月子中心"), texts(lv, R.id.tv_name_yzzx_adapter));
		assertEquals("3万以下", text(a, R.id.tv_azjg));
		// Row 1 of the filtered list is hotel 1003, and its price id 11003 travels with it to the
		// detail.
		row(lv, 1).performClick();
		Intent i = opened(a, MaternityHotelsDetailActivity.class);
		assertEquals("1003", i.getStringExtra("id"));
		assertEquals("11003", i.getStringExtra("price_id"));
	}

	@Test
	public void hotelListPagesByPullingAndASortStartsAgainFromTheFirstPage() {
		MaternityHotelsActivity a = hotelList();
		ListView lv = a.findViewById(R.id.lv_maternity_hotels);
		PullToRefreshBase<?> sc = a.findViewById(R.id.sc_activity);
		// A pull-up after the first 10 rows adds the one remaining hotel, for 11 rows in all.
		pull(sc, false);
		waitFor(() -> rows(lv) == 11);
		assertEquals("阳光月子中心", texts(lv, R.id.tv_name_yzzx_adapter).get(0));
		assertEquals("新生月子中心", texts(lv, R.id.tv_name_yzzx_adapter).get(10));
		// The short page turned pull-up off: hotels added since stay unasked for until a pull-down.
		for (int k = 0; k < 10; k++) {
			// Each copy of hotel 0 gets a new id, 1100 to 1109, and a January 2016 date, so it can
			// be told apart on the next pages.
			CloudService.rows("hotels").add(((JSONObject) CloudService.rows("hotels").get(0).clone())
					.fluentPut("id", "110" + k).fluentPut("level", "1").fluentPut("create_on", "2016-01-1" + k + " 10:00:00"));
		}
		pull(sc, false);
		settle();
		assertEquals(11, rows(lv));
		// A pull-down reloads the first page of 10 rows and allows pull-up again.
		pull(sc, true);
		waitFor(() -> rows(lv) == 10);
		pull(sc, false);
		// 20 rows shows that a second page of 10 came from the hotels added above.
		waitFor(() -> rows(lv) == 20);
		click(a, R.id.tv_azxj);
		waitFor(() -> texts(lv, R.id.tv_name_yzzx_adapter).get(0).equals("爱贝月子中心"));
		// The sort resets the list to its first page of 10.
		assertEquals(10, rows(lv));
	}

	@Test
	public void hotelDetailShowsInfoPricesCommentsAndBooksPickedPrice() {
		login();
		MaternityHotelsDetailActivity d = hotel("1001");
		// The comment count and the price fill in separately, so the test waits for both.
		waitFor(() -> text(d, R.id.tv_show_pl_num).equals("1") && !text(d, R.id.tv_show_price).isEmpty());
		assertEquals("北京市朝阳区建国路1号", text(d, R.id.tv_address));
		assertEquals("￥38000元", text(d, R.id.tv_show_price));
		assertEquals("￥42000元", text(d, R.id.tv_show_msjprice));
		LinearLayout comments = d.findViewById(R.id.ll_content_comment);
		assertEquals("环境很好，护士很专业", text(comments.getChildAt(0), R.id.tv_content_wecontactlist_adapter));
		click(d, R.id.rl_price);
		// Picking the second price shows 58000 and switches the price id passed on to booking to
		// 11013.
		pick(ShadowDialog.getLatestDialog(), 1);
		assertEquals("￥58000元", text(d, R.id.tv_show_price));
		click(d, R.id.btn_reserve);
		Intent i = opened(d, ReserveActivity.class);
		assertEquals("1001", i.getStringExtra("id"));
		assertEquals("11013", i.getStringExtra("priceId"));
	}

	@Test
	public void hotelDetailFollowsCommentsAndOpensLinks() {
		login();
		MaternityHotelsDetailActivity d = hotel("1001");
		// The same button follows and then unfollows. The follows rows for 1001 are counted after
		// each tap.
		click(d, R.id.iv_guanzhu);
		waitFor(() -> "关注成功".equals(toast()));
		assertEquals(1, CloudService.rows("follows").stream().filter(f -> "1001".equals(f.getString("target_id"))).count());
		click(d, R.id.iv_guanzhu);
		waitFor(() -> "已取消关注".equals(toast()));
		assertEquals(0, CloudService.rows("follows").stream().filter(f -> "1001".equals(f.getString("target_id"))).count());
		click(d, R.id.tv_pl);
		type(d, R.id.edit_pl, "房间很干净");
		click(d, R.id.iv_fasong);
		waitFor(() -> "发表成功".equals(toast()));
		JSONObject c = last("comments");
		// Type 6 is what a comment made from a hotel detail carries, together with the logged-in
		// UID.
		assertEquals(Arrays.asList("房间很干净", "1001", "6", UID), Arrays.asList(c.getString("content"), c.getString("target_id"), c.getString("type"), c.getString("uid")));
		click(d, R.id.rl_pl_num);
		Intent i = opened(d, CommentActivity.class);
		assertEquals(Arrays.asList("1001", "6"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("type")));
		click(d, R.id.iv_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(d, R.id.ll_submit);
		opened(d, RebateActivity.class);
		click(d, R.id.tv_address);
		// The address opens a geo URI, with the address URL-encoded as its query.
		assertEquals("geo:0,0?q=" + Uri.encode("北京市朝阳区建国路1号"), started(d).getData().toString());
		// CALL_PHONE is granted first; the closed-hotel test below shows that without it a phone
		// tap only gives a toast.
		shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(d, R.id.rl_msj_price);
		assertEquals("tel:4000000000", started(d).getData().toString());
	}

	@Test
	public void closedHotelCallsInsteadOfBooking() {
		login();
		MaternityHotelsDetailActivity d = hotel("1011");
		// Hotel 1011 is not open, so its reserve button turns into a customer-service call.
		waitFor(() -> text(d, R.id.btn_reserve).equals("联系客服"));
		assertEquals("暂未开通", text(d, R.id.tv_integral));
		click(d, R.id.btn_reserve);
		// Without CALL_PHONE only a toast appears and no activity is started.
		assertEquals("无拨打电话权限，请到权限管理开启！", toast());
		assertNull(shadowOf(d).getNextStartedActivity());
		shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(d, R.id.btn_reserve);
		Intent call = started(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getData().toString());
	}

	@Test
	public void reserveWhenTheDetailFailedToLoadStillBooks() {
		login();
		// With the service stopped the detail never loads, yet reserve still opens booking from
		// the id in the intent.
		CloudService.stop();
		MaternityHotelsDetailActivity d = open(MaternityHotelsDetailActivity.class, "id", "1001", "price_id", "11001");
		settle();
		click(d, R.id.btn_reserve);
		CloudService.start();
		assertEquals("1001", opened(d, ReserveActivity.class).getStringExtra("id"));
	}

	@Test
	public void reserveBooksHotelWithPickedAddressAndPays() {
		login();
		addAddress();
		ReserveActivity r = open(ReserveActivity.class, "id", "1001", "priceId", "11001");
		waitFor(() -> text(r, R.id.tv_name_ydr).equals("预定人：张三"));
		assertEquals("阳光月子中心", text(r, R.id.tv_name));
		assertEquals("￥5000", text(r, R.id.tv_show_deposit));
		// The helper's picks give a start of 2030-01-15 and a duration of 26天, and both are saved
		// on the order.
		pickDateAndDuration(r);
		assertEquals("2030-01-15", text(r, R.id.tv_show_time));
		assertEquals("26天", text(r, R.id.tv_show_times));
		pickAddress(r);
		// The first payment choice only toasts that its app is not installed. The test then
		// switches to rl_zfb, whose failed payment still leads to the order detail.
		click(r, R.id.rl_weixin);
		click(r, R.id.tv_yd);
		waitFor(() -> "没有安装微信".equals(toast()));
		click(r, R.id.rl_zfb);
		click(r, R.id.tv_yd);
		waitFor(() -> "支付失败".equals(toast()));
		Intent i = opened(r, OrderDetailActivity.class);
		assertEquals(Arrays.asList("900002", "2"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("type")));
		assertTrue(r.isFinishing());
		JSONObject o = last("orders");
		// The order keeps pay_type 1 for the rl_zfb choice, address 302 from pickAddress, and
		// status 0 after the failed payment.
		assertEquals(Arrays.asList("900002", "2", "1001", "11001", "26天", "2030-01-15", "302", "1", "0"),
				Arrays.asList(o.getString("id"), o.getString("type"), o.getString("target_id"), o.getString("price_id"), o.getString("duration"),
						o.getString("begin_time"), o.getString("address_id"), o.getString("pay_type"), o.getString("status")));
	}

	/**
	 * Opens the list for city 1 and waits for its first page of 10 hotels.
	 */
	private static MaternityHotelsActivity hotelList() {
		MothApp.getInstance().setCityId("1");
		MaternityHotelsActivity a = open(MaternityHotelsActivity.class);
		ListView lv = a.findViewById(R.id.lv_maternity_hotels);
		waitFor(() -> rows(lv) == 10);
		return a;
	}

	private static MaternityHotelsDetailActivity hotel(String id) {
		// The price id is 1 followed by the hotel id, so for example 1001 gives 11001.
		MaternityHotelsDetailActivity d = open(MaternityHotelsDetailActivity.class, "id", id, "price_id", "1" + id);
		waitFor(() -> !text(d, R.id.tv_name).isEmpty());
		return d;
	}
}
