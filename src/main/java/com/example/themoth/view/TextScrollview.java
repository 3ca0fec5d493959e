/*
 * Outer ScrollView that does not intercept touches landing on the inner ScrollView, so the inner
 * one scrolls.
 */
package com.example.themoth.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView holding another ScrollView: drags that start on the inner one scroll the inner one.
 */
public class TextScrollview extends ScrollView {
	private ScrollView scrollView;
	private final Rect rect = new Rect();

	public TextScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Compares raw screen coordinates with the inner view's visible on-screen rectangle;
		// otherwise normal interception applies.
		if (scrollView != null && scrollView.getGlobalVisibleRect(rect)
				&& rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
