package com.example;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.activity.MaternityHotelsDetailActivity;
import com.example.themonth.R;
import com.example.themoth.views.CommenListDataView;

import org.junit.Test;

public class ListWidgetTest extends AppTest {
	@Test
	public void commenListDataViewShowsHotelsAndOpensTappedOne() {
		MothApp.getInstance().setCityId("1");
		Activity a = open(Activity.class);
		a.setContentView(new CommenListDataView(a));
		ListView lv = a.findViewById(R.id.lv_maternity_hotels);
		waitFor(() -> rows(lv) == 11);
		assertEquals("新生月子中心", texts(lv, R.id.tv_name_yzzx_adapter).get(0));
		row(lv, 1).performClick();
		Intent i = opened(a, MaternityHotelsDetailActivity.class);
		assertEquals("1010", i.getStringExtra("id"));
	}
}
