package com.example;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.activity.MaternityHotelsDetailActivity;
import com.example.themonth.R;
import com.example.themoth.views.CommenListDataView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListWidgetTest extends AppTest {
	@Test
	public void commenListDataViewShowsHotelsAndOpensTappedOne() {
		MothApp.getInstance().setCityId("1");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(new CommenListDataView(a));
		ListView lv = a.findViewById(R.id.lv_maternity_hotels);
		waitFor(() -> lv.getAdapter().getCount() == 11);
		assertEquals("新生月子中心", HotelTest.names(lv).get(0));
		HotelTest.row(lv, 1).performClick();
		Intent i = started(a);
		assertEquals(MaternityHotelsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1010", i.getStringExtra("id"));
	}
}
