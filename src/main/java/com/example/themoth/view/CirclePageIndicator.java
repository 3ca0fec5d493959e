/*
 * Draws one dot per page of a ViewPager and fills the dot of the page last reported by
 * onPageSelected. The page count is read from the pager's adapter on every measure and draw. The
 * data set observer requests a new layout when the adapter changes, so the width follows the page
 * count.
 */
package com.example.themoth.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager, the current page's dot filled. Draws nothing
 * until a pager with pages is set.
 */
public class CirclePageIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int fillColor = 0xFFFFFFFF;
	private int defaultColor = 0x88FFFFFF;
	private float radius;
	private ViewPager viewPager;
	private int current;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default radius is 3dp, for example 6 px at density 2.
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setFillColor(int color) {
		fillColor = color;
		invalidate();
	}

	public void setDefaultColor(int color) {
		defaultColor = color;
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Without an adapter, the count is 0: the view measures to its padding and draws nothing.
		if (pager.getAdapter() != null) {
			pager.getAdapter().registerDataSetObserver(observer);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		// Set here because the listener reports only later page changes.
		current = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int getCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Dot centres are three radii apart
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count > 0 ? (3 * count - 1) * radius : 0));
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Centres the row inside the padding; the first dot's centre is left + radius, and each
		// next dot is 3 radii further on.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (3 * count - 1) * radius) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? fillColor : defaultColor);
			canvas.drawCircle(left + radius + 3 * radius * i, cy, radius, paint);
		}
	}
}
