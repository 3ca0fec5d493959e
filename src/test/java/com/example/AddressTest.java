/*
 * Tests the address list and the add/edit form against the CloudService addresses table. The
 * seeded user starts with one address, 301 (张三). An added address is 302 (李四). Each test reads the
 * list's data rows, the form's toasts and the is_default flags stored on the server. The list is
 * reloaded by pausing and resuming its controller.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.example.activity.AddAddressActiviy;
import com.example.activity.AddressListActivity;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cloudservice.CloudService;

public class AddressTest extends AppTest {
	/**
	 * Set by addresses() and read inside the lambdas; every test that uses it must call
	 * addresses() first.
	 */
	private static ListView lv;

	/**
	 * Logs in before building the screen so its request belongs to the seeded user. It then waits
	 * until the list shows the expected number of data rows.
	 */
	private static ActivityController<AddressListActivity> addresses(int rows) {
		login();
		ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class).setup();
		lv = (ListView) c.get().findViewById(R.id.lv_address_list);
		waitFor(() -> rows(lv) == rows);
		return c;
	}

	private static String field(String id, String key) {
		// Looks a row up by id; get() throws if the server has no such address.
		return CloudService.rows("addresses").stream().filter(a -> a.getString("id").equals(id)).findFirst().get().getString(key);
	}

	@Test
	public void listAndAddADefaultAddress() {
		ActivityController<AddressListActivity> c = addresses(1);
		assertEquals("张三", text(row(lv, 0), R.id.tv_name));
		click(c.get(), R.id.ll_submit);
		AddAddressActiviy a = open(AddAddressActiviy.class, started(c.get()));
		// Opened to add an address, the form shows the make-default row.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_isdefault).getVisibility());
		type(a, R.id.edit_name, "李四");
		type(a, R.id.edit_phonenum, "13900000001");
		type(a, R.id.edit_address, "北京市海淀区中关村大街1号");
		type(a, R.id.edit_zipcode, "100080");
		click(a, R.id.cb_isdefault);
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("添加地址成功", toast());
		// The new address 302 becomes the default, and 301 loses the flag, leaving one default.
		assertEquals("1", field("302", "is_default"));
		assertEquals("0", field("301", "is_default"));
		// The test relies on the list reloading when resumed; the new default is then expected
		// first.
		c.pause().resume();
		waitFor(() -> rows(lv) == 2);
		assertEquals("李四", text(row(lv, 0), R.id.tv_name));
	}

	@Test
	public void editAndDeleteAnAddress() {
		ActivityController<AddressListActivity> c = addresses(1);
		row(lv, 0).findViewById(R.id.update_btn).performClick();
		AddAddressActiviy a = open(AddAddressActiviy.class, started(c.get()));
		assertEquals("张三", text(a, R.id.edit_name));
		// Opened to edit an existing address, the form hides the make-default row.
		assertEquals(View.GONE, a.findViewById(R.id.rl_isdefault).getVisibility());
		type(a, R.id.edit_address, "北京市朝阳区建国路2号");
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("修改地址成功", toast());
		assertEquals("北京市朝阳区建国路2号", field("301", "address"));
		c.pause().resume();
		waitFor(() -> text(row(lv, 0), R.id.tv_address).equals("北京市朝阳区建国路2号"));
		row(lv, 0).findViewById(R.id.delete_btn).performClick();
		waitFor(() -> rows(lv) == 0);
		// Deleting from the list removes the row on the server as well.
		assertEquals(0, CloudService.rows("addresses").size());
	}

	@Test
	public void checkingTheBoxMakesItTheDefault() {
		// Address 302 is added before the list opens, so it loads 2 rows with 李四 second.
		addAddress();
		addresses(2);
		assertEquals("李四", text(row(lv, 1), R.id.tv_name));
		row(lv, 1).findViewById(R.id.cb_ad).performClick();
		// Ticking the box on row 1 makes 李四 the default, and the list then puts it at row 0.
		waitFor(() -> text(row(lv, 0), R.id.tv_name).equals("李四"));
		assertEquals("1", field("302", "is_default"));
		assertEquals("0", field("301", "is_default"));
	}

	@Test
	public void addressFormChecksEveryField() {
		AddAddressActiviy a = open(AddAddressActiviy.class);
		// Each step types into one field and submits, and the toast names the next problem. Ten
		// digits "1390000000" give 请输入正确的手机号. Eleven digits then pass, so the complaint moves to
		// the name, and so on to the zip code.
		String[][] steps = {{"", "请输入手机号"}, {"1390000000", "请输入正确的手机号"}, {"13900000001", "请输入姓名"}, {"李四", "请输入地址"},
				{"北京市海淀区中关村大街1号", "请输入邮编"}};
		// Field ids for the steps above, in the same order.
		int[] fields = {R.id.edit_phonenum, R.id.edit_phonenum, R.id.edit_phonenum, R.id.edit_name, R.id.edit_address};
		for (int s = 0; s < steps.length; s++) {
			type(a, fields[s], steps[s][0]);
			click(a, R.id.btn_submit);
			assertEquals(steps[s][1], toast());
		}
		assertFalse(a.isFinishing());
		// Every step was refused, so only the seeded address exists.
		assertEquals(1, CloudService.rows("addresses").size());
	}
}
