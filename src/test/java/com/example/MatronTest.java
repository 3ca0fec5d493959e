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
import org.robolectric.Robolectric;

import java.util.Arrays;

import cloudservice.CloudService;

public class MatronTest extends AppTest {
	@Test
	public void matronListPullUpAddsNextPageToEarlierRowsAndOpensRow() {
		for (int i = 1; i <= 9; i++) {
			CloudService.rows("matrons").add(((JSONObject) CloudService.rows("matrons").get(2).clone())
					.fluentPut("id", "210" + i).fluentPut("create_on", "2016-01-0" + i + " 09:00:00"));
		}
		MothApp.getInstance().setCityId("1");
		MatronActivity a = Robolectric.buildActivity(MatronActivity.class, new Intent()).setup().get();
		ListView lv = a.findViewById(R.id.recy_matron);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		HotelTest.drag(a.findViewById(R.id.pr_sc), false);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals("王阿姨", HotelTest.names(lv).get(0));
		HotelTest.row(lv, 0).performClick();
		Intent i = started(a);
		assertEquals(MatronDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Arrays.asList("2001", "12001"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("price_id")));
	}

	@Test
	public void matronDetailBooksWithPickedAddress() {
		login();
		HotelTest.addAddress();
		MatronDetailActivity d = Robolectric.buildActivity(MatronDetailActivity.class,
				new Intent().putExtra("id", "2001").putExtra("price_id", "12001")).setup().get();
		waitFor(() -> text(d, R.id.tv_name).equals("王阿姨"));
		click(d, R.id.btn_reserve);
		Intent toReserve = started(d);
		assertEquals(MatronReserveActivity.class.getName(), toReserve.getComponent().getClassName());
		MatronReserveActivity r = Robolectric.buildActivity(MatronReserveActivity.class, toReserve).setup().get();
		waitFor(() -> text(r, R.id.tv_name_ydr).equals("预定人：张三"));
		HotelTest.pickDateAndDuration(r);
		HotelTest.pickAddress(r);
		click(r, R.id.tv_yd);
		waitFor(() -> "支付失败".equals(toast()));
		Intent i = started(r);
		assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Arrays.asList("900001", "1"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("type")));
		JSONObject o = HotelTest.last("orders");
		assertEquals(Arrays.asList("1", "2001", "12001", "302"),
				Arrays.asList(o.getString("type"), o.getString("target_id"), o.getString("price_id"), o.getString("address_id")));
	}
}
