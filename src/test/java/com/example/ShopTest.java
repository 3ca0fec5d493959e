/*
 * Tests the shop list, the goods detail and the goods order screen against CloudService rows. The
 * list opens the detail and a hotel search. The detail requires login before booking. The order
 * screen recomputes its total from a quantity that can be raised and lowered but never drops below
 * one, and writes that quantity and total into the order row.
 */
package com.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.example.activity.CommodityReserveActivity;
import com.example.activity.LoginActivity;
import com.example.activity.SearchActivity;
import com.example.activity.ShopActivity;
import com.example.activity.ShopDetailActivity;
import com.example.themonth.R;

import com.alibaba.fastjson.JSONObject;
import org.junit.Test;

import cloudservice.CloudService;

public class ShopTest extends AppTest {
	@Test
	public void shopListOpensDetailAndSearchesHotels() {
		ShopActivity a = open(ShopActivity.class, "id", "1");
		GridView grid = a.findViewById(R.id.gv_shop);
		waitFor(() -> rows(grid) == 3);
		tap(grid, 0);
		Intent i = opened(a, ShopDetailActivity.class);
		assertEquals("3001", i.getStringExtra("id"));
		click(a, R.id.ll_submit);
		Intent s = opened(a, SearchActivity.class);
		// The shop's search button opens search with enterType 1, the kind that finds hotels.
		assertEquals(1, s.getIntExtra("enterType", 0));
	}

	@Test
	public void detailShowsTheGoodsAndBooksAfterLogin() {
		ShopDetailActivity d = open(ShopDetailActivity.class, "id", "3001");
		waitFor(() -> text(d, R.id.tv_info).equals("婴儿推车"));
		assertEquals("￥899", text(d, R.id.tv_show_price));
		// The detail shows price 899 and an integral note of 500 points for 5 yuan.
		assertEquals("(500积分可兑换5元)", text(d, R.id.tv_integral));
		// Booking while logged out only opens login; after login the same button opens the order
		// screen for goods 3001.
		click(d, R.id.btn_reserve);
		opened(d, LoginActivity.class);
		login();
		click(d, R.id.btn_reserve);
		Intent r = opened(d, CommodityReserveActivity.class);
		assertEquals("3001", r.getStringExtra("id"));
	}

	@Test
	public void orderKeepsTheQuantityPricedAndNeverBelowOne() {
		login();
		CommodityReserveActivity c = open(CommodityReserveActivity.class, "id", "3001");
		waitFor(() -> text(c, R.id.tv_show_deposit).equals("￥899"));
		assertEquals("预定人：张三", text(c, R.id.tv_name_ydr));
		click(c, R.id.iv_add);
		// The total is the unit price times the quantity: 899 × 2 = 1798 and 899 × 3 = 2697;
		// stepping down to 2 brings it back to 1798.
		waitFor(() -> text(c, R.id.tv_show_deposit).equals("￥1798"));
		click(c, R.id.iv_add);
		waitFor(() -> text(c, R.id.tv_show_deposit).equals("￥2697"));
		click(c, R.id.iv_dowm);
		assertEquals("2", text(c, R.id.iv_show_num));
		waitFor(() -> text(c, R.id.tv_show_deposit).equals("￥1798"));
		click(c, R.id.rl_weixin);
		click(c, R.id.tv_yd);
		waitFor(() -> "没有安装微信".equals(toast()));
		// The order is written before the payment step fails, with quantity 2, total 1798 and type
		// 3, the goods type.
		JSONObject o = CloudService.rows("orders").get(0);
		assertEquals("2", o.getString("buy_number"));
		assertEquals("1798", o.getString("price"));
		assertEquals("3", o.getString("type"));
		click(c, R.id.iv_dowm);
		waitFor(() -> text(c, R.id.tv_show_deposit).equals("￥899"));
		click(c, R.id.iv_dowm);
		// From 1 the down button does nothing, so the quantity stays 1 and the total stays 899.
		assertEquals("1", text(c, R.id.iv_show_num));
	}
}
