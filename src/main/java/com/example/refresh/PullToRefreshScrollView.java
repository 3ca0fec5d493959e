/*
 * Fits the pull-to-refresh base to a ScrollView: children from XML go into the ScrollView, and
 * each pull edge is judged from its scroll offset.
 */
package com.example.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. The child given in XML is put inside the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The base adds its own views through super.addView, so only inflated children reach this
		// method.
		getRefreshableView().addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// With no child, the view counts as resting at its end.
		return child == null || scrollView.getScrollY() + scrollView.getHeight()
				- scrollView.getPaddingBottom() >= child.getBottom();
	}
}
