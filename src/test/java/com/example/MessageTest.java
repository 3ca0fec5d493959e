/*
 * Tests the messages tab and contact-us. The message list pages by pulling up and retries after a
 * failure. It starts again from page one when the tab is built again, and a tapped row opens its
 * detail. Contact-us is reached through the 在线客服 cell on home: after login it sends typed text
 * into its own list, and without login it leads to LoginActivity. messages() adds a batch of rows
 * so that the list spans more than one page.
 */
package com.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.HX.ContactUsActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MainTabActivity;
import com.example.activity.MessageDetailActivity;
import com.example.themonth.R;

import org.junit.Test;

import cloudservice.CloudService;

public class MessageTest extends AppTest {

	@Test
	public void messagesTabOpensAMessage() {
		messages();
		login();
		MainTabActivity main = open(MainTabActivity.class);
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		// The list view only exists once tab 2 is built, so the test waits for it before counting
		// its 10 rows.
		waitFor(() -> main.findViewById(R.id.lv_message) != null && rows(list(main, R.id.lv_message)) == 10);
		ListView lv = list(main, R.id.lv_message);
		// A failed pull-up stops its spinner, and the next one asks for the same page.
		failedPullUp(main.findViewById(R.id.lv_message));
		messages();
		pull(main.findViewById(R.id.lv_message), false);
		waitFor(() -> rows(lv) == 14);
		// Building the tab again starts from the first page.
		tabs.setCurrentTab(0);
		tabs.setCurrentTab(2);
		waitFor(() -> rows(lv) == 10);
		View first = row(lv, 0);
		assertEquals("积分提醒", text(first, R.id.tv_name));
		assertEquals("2016-05-02", text(first, R.id.tv_time));
		// The click position counts header views, so header count plus 1 is the second message.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		Intent toDetail = started(main);
		MessageDetailActivity detail = open(MessageDetailActivity.class, toDetail);
		assertEquals("系统通知", text(detail, R.id.tv_title_message));
		assertEquals("新版本已上线，欢迎体验。", text(detail, R.id.tv_content_message));
	}

	private static void messages() {
		for (int k = 0; k < 12; k++) {
			// Each batch adds 12 messages whose id and day are 10 + k; for example k 0 gives id 10
			// on 2016-04-10.
			CloudService.rows("messages").add(JSON.parseObject("{id:'" + (10 + k) + "',uid:'',title:'通知" + k + "',content:'',create_on:'2016-04-" + (10 + k) + " 09:00:00'}"));
		}
	}

	@Test
	public void contactUsSendsAMessage() {
		login();
		MainTabActivity main = open(MainTabActivity.class);
		ContactUsActivity chat = open(ContactUsActivity.class, clickCategory(main, "在线客服", ContactUsActivity.class));
		type(chat, R.id.edit_contact_us, "请问可以预约参观吗");
		click(chat, R.id.btn_send);
		ListView lv = chat.findViewById(R.id.lv_contact_us);
		assertEquals(1, rows(lv));
		// The adapter item is the sent text itself, and the input is cleared after sending.
		assertEquals("请问可以预约参观吗", lv.getAdapter().getItem(0));
		assertEquals("", text(chat, R.id.edit_contact_us));
	}

	@Test
	public void contactUsNeedsLogin() {
		MainTabActivity main = open(MainTabActivity.class);
		// Without login, the 在线客服 cell leads to LoginActivity instead of the chat.
		clickCategory(main, "在线客服", LoginActivity.class);
	}

	/** Taps the cell of Home's category pager that shows name, and checks the screen it starts. */
	private static Intent clickCategory(MainTabActivity main, String name, Class<?> screen) {
		// A one-slot array lets the lambda keep the cell it finds.
		View[] cell = new View[1];
		waitFor(() -> {
			ViewPager pager = main.findViewById(R.id.viewpager_type_home);
			// The pager can still be null, or hold no pages yet, so each check searches again
			// until a built page shows the name.
			for (int p = 0; pager != null && p < pager.getChildCount(); p++) {
				GridView grid = ((ViewGroup) pager.getChildAt(p)).findViewById(R.id.gridView1);
				for (int i = 0; i < rows(grid); i++) {
					View v = row(grid, i);
					if (name.equals(text(v, R.id.msg))) {
						cell[0] = v;
					}
				}
			}
			return cell[0] != null;
		});
		cell[0].performClick();
		return opened(main, screen);
	}
}
