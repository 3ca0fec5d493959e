package com.example;

import static com.example.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.activity.AddAddressActiviy;
import com.example.activity.AddressListActivity;
import com.example.activity.ReserveActivity;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloudservice.CloudService;

public class AddressTest extends AppTest {
	private static ListView list;

	private static void second() {
		CloudService.rows("addresses").add(JSON.parseObject(
				"{id:'302',uid:'1',name:'李四',phone:'13900000001',address:'北京市海淀区中关村大街1号',zipcode:'100080',is_default:'0'}"));
	}

	private static ActivityController<AddressListActivity> list(Intent intent, int rows) {
		login();
		ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class, intent).setup();
		list = (ListView) c.get().findViewById(R.id.lv_address_list);
		waitFor(() -> list.getAdapter().getCount() == rows);
		return c;
	}

	private static View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String field(String id, String key) {
		return CloudService.rows("addresses").stream().filter(a -> a.getString("id").equals(id)).findFirst().get().getString(key);
	}

	@Test
	public void listAndAddADefaultAddress() {
		ActivityController<AddressListActivity> c = list(null, 1);
		assertEquals("张三", OrderTest.text(row(0), R.id.tv_name));
		click(c.get(), R.id.ll_submit);
		AddAddressActiviy a = Robolectric.buildActivity(AddAddressActiviy.class, started(c.get())).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_isdefault).getVisibility());
		type(a, R.id.edit_name, "李四");
		type(a, R.id.edit_phonenum, "13900000001");
		type(a, R.id.edit_address, "北京市海淀区中关村大街1号");
		type(a, R.id.edit_zipcode, "100080");
		click(a, R.id.cb_isdefault);
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("添加地址成功", toast());
		assertEquals("1", field("302", "is_default"));
		assertEquals("0", field("301", "is_default"));
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("李四", OrderTest.text(row(0), R.id.tv_name));
	}

	@Test
	public void editAndDeleteAnAddress() {
		ActivityController<AddressListActivity> c = list(null, 1);
		row(0).findViewById(R.id.update_btn).performClick();
		AddAddressActiviy a = Robolectric.buildActivity(AddAddressActiviy.class, started(c.get())).setup().get();
		assertEquals("张三", text(a, R.id.edit_name));
		assertEquals(View.GONE, a.findViewById(R.id.rl_isdefault).getVisibility());
		type(a, R.id.edit_address, "北京市朝阳区建国路2号");
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("修改地址成功", toast());
		assertEquals("北京市朝阳区建国路2号", field("301", "address"));
		c.pause().resume();
		waitFor(() -> OrderTest.text(row(0), R.id.tv_address).equals("北京市朝阳区建国路2号"));
		row(0).findViewById(R.id.delete_btn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, CloudService.rows("addresses").size());
	}

	@Test
	public void checkingTheBoxMakesItTheDefault() {
		second();
		list(null, 2);
		assertEquals("李四", OrderTest.text(row(1), R.id.tv_name));
		row(1).findViewById(R.id.cb_ad).performClick();
		waitFor(() -> OrderTest.text(row(0), R.id.tv_name).equals("李四"));
		assertEquals("1", field("302", "is_default"));
		assertEquals("0", field("301", "is_default"));
	}

	@Test
	public void aPickedAddressReturnsToTheBooking() {
		second();
		login();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ReserveActivity.class).putExtra("id", "1001").putExtra("priceId", "11001");
		ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, i).setup().get();
		waitFor(() -> text(reserve, R.id.tv_name_ydr).equals("预定人：张三"));
		click(reserve, R.id.rl_address);
		Intent pick = started(reserve);
		AddressListActivity picker = list(pick, 2).get();
		row(1).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(reserve).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("预定人：李四", text(reserve, R.id.tv_name_ydr));
		assertEquals("北京市海淀区中关村大街1号", text(reserve, R.id.tv_address_ydr));
	}

	@Test
	public void addressFormChecksEveryField() {
		AddAddressActiviy a = Robolectric.buildActivity(AddAddressActiviy.class).setup().get();
		String[][] steps = {{"", "请输入手机号"}, {"1390000000", "请输入正确的手机号"}, {"13900000001", "请输入姓名"}, {"李四", "请输入地址"},
				{"北京市海淀区中关村大街1号", "请输入邮编"}};
		int[] fields = {R.id.edit_phonenum, R.id.edit_phonenum, R.id.edit_phonenum, R.id.edit_name, R.id.edit_address};
		for (int s = 0; s < steps.length; s++) {
			type(a, fields[s], steps[s][0]);
			click(a, R.id.btn_submit);
			assertEquals(steps[s][1], toast());
		}
		assertFalse(a.isFinishing());
		assertEquals(1, CloudService.rows("addresses").size());
	}
}
