package com.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.example.HX.ContactUsActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MainTabActivity;
import com.example.activity.MessageDetailActivity;
import com.example.themonth.R;

import org.junit.Test;

public class MessageTest extends AppTest {

	@Test
	public void messagesTabOpensAMessage() {
		login();
		MainTabActivity main = open(MainTabActivity.class);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		waitFor(() -> main.findViewById(R.id.lv_message) != null && rows(list(main, R.id.lv_message)) == 2);
		ListView lv = list(main, R.id.lv_message);
		View first = row(lv, 0);
		assertEquals("积分提醒", text(first, R.id.tv_name));
		assertEquals("2016-05-02", text(first, R.id.tv_time));
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		Intent toDetail = started(main);
		MessageDetailActivity detail = open(MessageDetailActivity.class, toDetail);
		assertEquals("系统通知", text(detail, R.id.tv_title_message));
		assertEquals("新版本已上线，欢迎体验。", text(detail, R.id.tv_content_message));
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
		assertEquals("请问可以预约参观吗", lv.getAdapter().getItem(0));
		assertEquals("", text(chat, R.id.edit_contact_us));
	}

	@Test
	public void contactUsNeedsLogin() {
		MainTabActivity main = open(MainTabActivity.class);
		clickCategory(main, "在线客服", LoginActivity.class);
	}

	/** Taps the cell of Home's category pager that shows name, and checks the screen it starts. */
	private static Intent clickCategory(MainTabActivity main, String name, Class<?> screen) {
		View[] cell = new View[1];
		waitFor(() -> {
			ViewPager pager = main.findViewById(R.id.viewpager_type_home);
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
