/*
 * Tests two shared widgets outside their usual screens. CommenListDataView is placed in a bare
 * Activity, where it must list city 1's hotels, open the tapped one, and reload when a price range
 * is picked. Page is a minimal BaseFragment that is added, detached and attached again to check
 * that it builds its own layout each time.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.example.activity.MaternityHotelsDetailActivity;
import com.example.themonth.R;
import com.example.themoth.fragment.BaseFragment;
import com.example.themoth.views.CommenListDataView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ListWidgetTest extends AppTest {
	@Test
	public void commenListDataViewShowsHotelsAndOpensTappedOne() {
		MothApp.getInstance().setCityId("1");
		Activity a = open(Activity.class);
		// The view is set as the content of a bare Activity. City 1 is set first so that it lists
		// that city's hotels.
		a.setContentView(new CommenListDataView(a));
		ListView lv = a.findViewById(R.id.lv_maternity_hotels);
		waitFor(() -> rows(lv) == 11);
		// All 11 hotels are listed, with 新生月子中心 first.
		assertEquals("新生月子中心", texts(lv, R.id.tv_name_yzzx_adapter).get(0));
		row(lv, 1).performClick();
		Intent i = opened(a, MaternityHotelsDetailActivity.class);
		// Row 1 is hotel 1010.
		assertEquals("1010", i.getStringExtra("id"));
		// The range picked (3万以下) reloads the list with it.
		click(a, R.id.tv_azjg);
		pick(ShadowDialog.getLatestDialog(), 0);
		waitFor(() -> rows(lv) == 5);
	}

	/** A BaseFragment page whose setup needs the view of its own layout. */
	public static class Page extends BaseFragment {
		View list;

		protected int setContentView() {
			return R.layout.fragment_message;
		}

		protected void onFindViewById() {
			list = rootView.findViewById(R.id.lv_message);
		}

		/**
		 * onInit uses the field found in onFindViewById, so it fails if rootView is not this
		 * page's layout.
		 */
		protected void onInit() {
			list.setVisibility(View.VISIBLE);
		}

		protected void onViewClick(View view) {
		}

		protected void onClickListener() {
		}
	}

	@Test
	public void baseFragmentBuildsItsOwnLayoutEachTime() {
		FragmentActivity a = open(FragmentActivity.class);
		Page page = new Page();
		// Detach and attach destroy and recreate the fragment's view, so the second build must
		// inflate the layout again.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		a.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		assertNotNull(page.getView().findViewById(R.id.lv_message));
	}
}
