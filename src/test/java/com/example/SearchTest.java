package com.example;

import static com.example.SchoolTest.rows;
import static com.example.SchoolTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.activity.KnowledgeDetailActivity;
import com.example.activity.MaternityHotelsDetailActivity;
import com.example.activity.MatronDetailActivity;
import com.example.activity.SearchActivity;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTest {
	@Test
	public void eachKindFindsItsItemsAndOpensTheirDetail() {
		String[][] kinds = {
				{"阳光", MaternityHotelsDetailActivity.class.getName(), "1001", null},
				{"王", MatronDetailActivity.class.getName(), "2001", null},
				{"叶酸", KnowledgeDetailActivity.class.getName(), "6001", "5"},
				{"饮食", KnowledgeDetailActivity.class.getName(), "6003", "6"},
				{"恢复", KnowledgeDetailActivity.class.getName(), "6004", "7"}};
		for (int k = 0; k < kinds.length; k++) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("enterType", k + 1);
			SearchActivity s = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
			ListView list = ((PullToRefreshListView) s.findViewById(R.id.lv_search)).getRefreshableView();
			if (k == 0) {
				click(s, R.id.tv_search);
				assertEquals("请输入要搜索的内容", toast());
			}
			((EditText) s.findViewById(R.id.edit_search)).setText(kinds[k][0]);
			click(s, R.id.tv_search);
			waitFor(() -> rows(list) == 1);
			tap(list, 0);
			Intent d = started(s);
			assertEquals(kinds[k][1], d.getComponent().getClassName());
			assertEquals(kinds[k][2], d.getStringExtra("id"));
			assertEquals(kinds[k][3], d.getStringExtra("type"));
		}
	}
}
