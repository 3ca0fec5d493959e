/*
 * Builds a scrolling row of text tabs from a ViewPager's adapter and keeps it in step with the
 * pager. setViewPager fills the row and registers pageListener. Page scrolling updates
 * scrollPosition and scrollOffset, which onDraw uses to slide the underline. Page selection
 * recolours the tabs and scrolls the chosen tab to the middle. Taps and setCurrentItem have an
 * effect only after setViewPager.
 */
package com.example.themoth.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.themonth.R;

/**
 * A scrolling row of tabs, one per page of a ViewPager, titled by the adapter's page titles. A
 * tapped tab opens its page; the selected tab is highlighted and underlined and follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private final int padding, lineHeight;
	private ViewPager pager;
	private int scrollPosition;
	private float scrollOffset;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			scrollPosition = position;
			scrollOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		padding = (int) (12 * density);
		lineHeight = (int) (2 * density);
		// Stretches the tab row to the strip's width when the tabs are narrower, so their weights
		// share out the spare space.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(R.color.actionbar_bg));
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(Activity activity, ViewPager viewPager) {
		if (pager != null) {
			pager.removeOnPageChangeListener(pageListener);
		}
		pager = viewPager;
		pager.addOnPageChangeListener(pageListener);
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		scrollPosition = pager.getCurrentItem();
		scrollOffset = 0;
		// The first page brings no onPageSelected, so it is highlighted here.
		select(scrollPosition);
	}

	public void setCurrentItem(int index) {
		// Ignores indexes outside the built tabs, and any call made before a pager is bound.
		if (pager != null && index >= 0 && index < tabs.getChildCount()) {
			pager.setCurrentItem(index);
			scrollPosition = index;
			scrollOffset = 0;
			select(index);
		}
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.actionbar_bg : R.color.c3));
		}
		View tab = tabs.getChildAt(position);
		if (tab != null) {
			// Brings the tab's centre to the strip's centre; a 100 px tab at left 400 in a 300 px
			// strip scrolls to 400 − 100 = 300.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabs.getChildAt(scrollPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = tabs.getChildAt(scrollPosition + 1);
		// While the pager is between pages, each underline edge moves towards the next tab's edge
		// by scrollOffset; at 0.5 it sits halfway.
		if (next != null && scrollOffset > 0) {
			left += (next.getLeft() - left) * scrollOffset;
			right += (next.getRight() - right) * scrollOffset;
		}
		// The line covers the bottom lineHeight pixels (2dp) of the strip.
		canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
	}
}
