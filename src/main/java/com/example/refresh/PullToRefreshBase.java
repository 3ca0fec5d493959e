package com.example.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical wrapper around a scrolling view T. Dragging down while T is at its top, or up while T
 * is at its end, stretches the header or footer; releasing it past the threshold keeps it showing
 * the refreshing label and calls the listener until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingView header, footer;
	private final int touchSlop, threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	// The header or footer being dragged, null when no pull is under way
	private LoadingView pulling;
	private boolean refreshing;
	private float downX, downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (50 * getResources().getDisplayMetrics().density);
		header = new LoadingView(context, "下拉刷新", "松开刷新", "正在刷新...");
		footer = new LoadingView(context, "上拉加载更多", "松开加载更多", "正在加载...");
		refreshableView = createRefreshableView(context);
		addPullHeader(header);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Places the pull-down header; by default above the refreshable view. */
	protected void addPullHeader(View header) {
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Hides the header and footer again; does nothing when no refresh is running. */
	public void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			header.setPull(0, threshold);
			footer.setPull(0, threshold);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pulling = null;
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. an empty list
			downX = ev.getX();
			downY = ev.getY();
			pulling = null;
			return !refreshing;
		case MotionEvent.ACTION_MOVE:
			if (pulling == null && !startPull(ev)) {
				return false;
			}
			float dy = pulling == header ? ev.getY() - downY : downY - ev.getY();
			pulling.setPull((int) Math.max(0, dy / 2), threshold);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == null) {
				return false;
			}
			LoadingView released = pulling;
			pulling = null;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && released.getPull() >= threshold) {
				refreshing = true;
				released.setRefreshing(threshold);
				if (listener != null) {
					if (released == header) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				}
			} else {
				released.setPull(0, threshold);
			}
			return true;
		default:
			return pulling != null;
		}
	}

	/** Starts a pull when the move is a vertical drag towards an edge the view rests at. */
	private boolean startPull(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		float dy = ev.getY() - downY;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
			return false;
		}
		if (dy > 0 && isReadyForPullStart()) {
			pulling = header;
		} else if (dy < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
			pulling = footer;
		}
		return pulling != null;
	}

	/** The header or footer: a label whose height follows the pull, gone at height 0. */
	static class LoadingView extends TextView {
		private final CharSequence pullLabel, releaseLabel, refreshingLabel;
		private int pull;

		LoadingView(Context context, CharSequence pullLabel, CharSequence releaseLabel,
				CharSequence refreshingLabel) {
			super(context);
			this.pullLabel = pullLabel;
			this.releaseLabel = releaseLabel;
			this.refreshingLabel = refreshingLabel;
			setGravity(Gravity.CENTER);
			setVisibility(GONE);
		}

		int getPull() {
			return pull;
		}

		void setPull(int height, int threshold) {
			show(height, height >= threshold ? releaseLabel : pullLabel);
		}

		void setRefreshing(int height) {
			show(height, refreshingLabel);
		}

		private void show(int height, CharSequence label) {
			pull = height;
			setText(label);
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
			setVisibility(height > 0 ? VISIBLE : GONE);
		}
	}
}
