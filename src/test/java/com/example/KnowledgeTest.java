/*
 * Tests the knowledge screens. Module 5 opens as a pager with one article list per sub-module tab.
 * A tapped row opens its detail with the article id and module type. Each list pages by pulling.
 * openPrepare() opens the module and waits for the first page to list a given number of rows.
 * articles() adds rows to CloudService so that paging has more to fetch.
 */
package com.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.KnowledgeActivity;
import com.example.activity.KnowledgeDetailActivity;
import com.example.refresh.PullToRefreshScrollView;
import com.example.themonth.R;

import org.junit.Test;

import cloudservice.CloudService;

public class KnowledgeTest extends AppTest {
	/**
	 * The article list inside page n of the pager.
	 */
	private static ListView list(ViewPager pager, int n) {
		return page(pager, n).findViewById(R.id.lv_knowledge);
	}

	private static KnowledgeActivity openPrepare(int firstRows) {
		KnowledgeActivity a = open(KnowledgeActivity.class, "id", "5");
		ViewPager pager = a.findViewById(R.id.vp_mall);
		waitFor(() -> pager.getAdapter() != null && page(pager, 0) != null && rows(list(pager, 0)) == firstRows);
		return a;
	}

	/** n articles of sub-module 51, older than those before them. */
	private static void articles(int from, int n) {
		for (int k = from; k < from + n; k++) {
			JSONObject o = new JSONObject();
			o.put("id", String.valueOf(6100 + k));
			o.put("type", "1");
			o.put("sub_id", "51");
			o.put("name", "营养" + k);
			o.put("content", "");
			o.put("url", "");
			// The seconds fall as k rises, so later rows are older; for example k 0 gives :50 and
			// k 10 gives :40.
			o.put("create_on", "2016-04-01 08:00:" + (50 - k));
			CloudService.rows("articles").add(o);
		}
	}

	@Test
	public void articleRowOpensItsDetail() {
		KnowledgeActivity a = openPrepare(1);
		tap(list(a.findViewById(R.id.vp_mall), 0), 0);
		Intent i = opened(a, KnowledgeDetailActivity.class);
		assertEquals("6001", i.getStringExtra("id"));
		assertEquals("5", i.getStringExtra("type"));
		KnowledgeDetailActivity d = open(KnowledgeDetailActivity.class, i);
		waitFor(() -> text(d, R.id.tv_name_knowledge_detail).equals("备孕期如何补充叶酸"));
		assertEquals("叶酸应在孕前3个月开始补充，每日0.4毫克。", text(d, R.id.tv_content_knowledge_detail));
	}

	@Test
	public void tabsSwitchPagesAndListsPageByPulling() {
		articles(0, 11);
		// With the 11 added articles the first page is full, at 10 rows.
		KnowledgeActivity a = openPrepare(10);
		ViewPager pager = a.findViewById(R.id.vp_mall);
		PullToRefreshScrollView pull = page(pager, 0).findViewById(R.id.pull_to_refresh_progress_know);
		// A failed pull-up stops its spinner, and the next one asks for the same page.
		failedPullUp(pull);
		articles(0, 11);
		pull(pull, false);
		// 12 rows means the retried pull-up fetched the page after the first 10.
		waitFor(() -> rows(list(pager, 0)) == 12);
		// The short page turned pull-up off: articles added since stay unasked for.
		articles(11, 10);
		pull(pull, false);
		settle();
		assertEquals(12, rows(list(pager, 0)));
		pull(pull, true);
		// A pull-down starts again from the first page of 10 and allows pull-up again.
		waitFor(() -> rows(list(pager, 0)) == 10);
		// Tab 1 is the next sub-module, 孕前检查, whose list holds one article, 6002.
		assertEquals("孕前检查", tabTitle(a, 1));
		tab(a, 1);
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> page(pager, 1) != null && rows(list(pager, 1)) == 1);
		tap(list(pager, 1), 0);
		assertEquals("6002", started(a).getStringExtra("id"));
	}
}
