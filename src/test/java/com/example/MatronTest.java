/*
 * Tests the matron screens. The list pages by pulling up, and it restarts from page one when a
 * sort tab is used or after a failed pull-up is retried. The detail still books when its data
 * failed to load. A booking with a picked date and address saves a type 1 order and leads to its
 * detail. Matrons are added to CloudService before opening so that the list spans two pages.
 */
package com.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.MatronActivity;
import com.example.activity.MatronDetailActivity;
import com.example.activity.MatronReserveActivity;
import com.example.activity.OrderDetailActivity;
import com.example.themonth.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudservice.CloudService;

public class MatronTest extends AppTest {
	@Test
	public void matronListPullUpAddsNextPageToEarlierRowsAndOpensRow() {
		// Nine copies of matron 2 with ids 2101 to 2109 and dates from 2016-01-01 to 2016-01-09
		// push the list past one page of 10, to 12 in all.
		for (int i = 1; i <= 9; i++) {
			CloudService.rows("matrons").add(((JSONObject) CloudService.rows("matrons").get(2).clone())
					.fluentPut("id", "210" + i).fluentPut("create_on", "2016-01-0" + i + " 09:00:00"));
		}
		MothApp.getInstance().setCityId("1");
		MatronActivity a = open(MatronActivity.class);
		ListView lv = a.findViewById(R.id.recy_matron);
		waitFor(() -> rows(lv) == 10);
		pull(a.findViewById(R.id.pr_sc), false);
		waitFor(() -> rows(lv) == 12);
		assertEquals("王阿姨", texts(lv, R.id.tv_name_yzzx_adapter).get(0));
		row(lv, 0).performClick();
		Intent i = opened(a, MatronDetailActivity.class);
		assertEquals(Arrays.asList("2001", "12001"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("price_id")));
		// A sort tab starts again from the first page.
		click(a, R.id.tv_azxj);
		waitFor(() -> rows(lv) == 10);
		// A failed pull-up ends the pull; the next one asks for that page again.
		List<JSONObject> matrons = new ArrayList<>(CloudService.rows("matrons"));
		failedPullUp(a.findViewById(R.id.pr_sc));
		CloudService.rows("matrons").clear();
		CloudService.rows("matrons").addAll(matrons);
		pull(a.findViewById(R.id.pr_sc), false);
		// 12 again shows that the retry asked for the second page, not a later one.
		waitFor(() -> rows(lv) == 12);
	}

	@Test
	public void reserveWhenTheDetailFailedToLoadStillBooks() {
		login();
		// With the service stopped the detail never loads, but reserve still opens booking with
		// the id from the intent.
		CloudService.stop();
		MatronDetailActivity d = open(MatronDetailActivity.class, "id", "2001", "price_id", "12001");
		settle();
		click(d, R.id.btn_reserve);
		CloudService.start();
		assertEquals("2001", opened(d, MatronReserveActivity.class).getStringExtra("id"));
	}

	@Test
	public void matronDetailBooksWithPickedAddress() {
		login();
		addAddress();
		MatronDetailActivity d = open(MatronDetailActivity.class, "id", "2001", "price_id", "12001");
		waitFor(() -> text(d, R.id.tv_name).equals("王阿姨"));
		click(d, R.id.btn_reserve);
		MatronReserveActivity r = open(MatronReserveActivity.class, opened(d, MatronReserveActivity.class));
		waitFor(() -> text(r, R.id.tv_name_ydr).equals("预定人：张三"));
		// The slot under the name shows the matron's address, which a tap looks up on a map.
		assertEquals("北京市海淀区", text(r, R.id.tv_address_zx));
		pickDateAndDuration(r);
		pickAddress(r);
		click(r, R.id.tv_yd);
		waitFor(() -> "支付失败".equals(toast()));
		Intent i = opened(r, OrderDetailActivity.class);
		assertEquals(Arrays.asList("900001", "1"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("type")));
		JSONObject o = last("orders");
		// Type 1 marks a matron order, where a hotel order has type 2.
		assertEquals(Arrays.asList("1", "2001", "12001", "302"),
				Arrays.asList(o.getString("type"), o.getString("target_id"), o.getString("price_id"), o.getString("address_id")));
	}
}
