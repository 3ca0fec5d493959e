/*
 * Checks that each search kind, chosen by the integer "enterType" extra, finds matching items and
 * opens the right detail screen with the right extras. A second test switches the kind after
 * results are shown and checks that those results still open as the kind they were found under.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.activity.KnowledgeDetailActivity;
import com.example.activity.MaternityHotelsDetailActivity;
import com.example.activity.MatronDetailActivity;
import com.example.activity.SearchActivity;
import com.example.themonth.R;

import org.junit.Test;

public class SearchTest extends AppTest {
	@Test
	public void eachKindFindsItsItemsAndOpensTheirDetail() {
		// Row k is used with enterType k + 1 and holds the query, the expected detail class, its
		// id extra and its type extra; the type is null for the two kinds that open without one.
		String[][] kinds = {
				{"阳光", MaternityHotelsDetailActivity.class.getName(), "1001", null},
				{"王", MatronDetailActivity.class.getName(), "2001", null},
				{"叶酸", KnowledgeDetailActivity.class.getName(), "6001", "5"},
				{"饮食", KnowledgeDetailActivity.class.getName(), "6003", "6"},
				{"恢复", KnowledgeDetailActivity.class.getName(), "6004", "7"}};
		for (int k = 0; k < kinds.length; k++) {
			SearchActivity s = open(SearchActivity.class, new Intent().putExtra("enterType", k + 1));
			ListView list = list(s, R.id.lv_search);
			// The empty-query refusal is checked once, on the first kind.
			if (k == 0) {
				click(s, R.id.tv_search);
				assertEquals("请输入要搜索的内容", toast());
			}
			type(s, R.id.edit_search, kinds[k][0]);
			click(s, R.id.tv_search);
			waitFor(() -> rows(list) == 1);
			tap(list, 0);
			Intent d = started(s);
			assertEquals(kinds[k][1], d.getComponent().getClassName());
			assertEquals(kinds[k][2], d.getStringExtra("id"));
			assertEquals(kinds[k][3], d.getStringExtra("type"));
		}
	}

	@Test
	public void resultsShownOpenAsFoundAfterAnotherKindIsPicked() {
		SearchActivity s = open(SearchActivity.class, new Intent().putExtra("enterType", 3));
		ListView list = list(s, R.id.lv_search);
		type(s, R.id.edit_search, "叶酸");
		click(s, R.id.tv_search);
		waitFor(() -> rows(list) == 1);
		click(s, R.id.tv_spinner);
		PopupWindow pop = shadowOf(s.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.lv_pop)).performItemClick(null, 3, 0);
		assertEquals("孕期", text(s, R.id.tv_spinner));
		tap(list, 0);
		Intent d = opened(s, KnowledgeDetailActivity.class);
		assertEquals("6001 5", d.getStringExtra("id") + " " + d.getStringExtra("type"));
	}
}
