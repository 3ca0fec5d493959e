/*
 * A list footer that shows load-more states. setPadding chooses between pull-to-load and
 * release-to-load from the drag heights, and setLoading shows the spinner. Each state method
 * returns an int code for the caller: 0, 4 or 6.
 */
package com.example.themoth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.themonth.R;

public class FooterView extends LinearLayout {

	// Footer Region
	private View loadmoreView;
	private ProgressWheel progressBar;
	private TextView tvRefresh;
	private View nomoreView;

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FooterView(Context context) {
		super(context);
		// With this view as root, the layout is attached and inflate returns this view, so later
		// lookups search the footer itself.
		loadmoreView = LayoutInflater.from(context).inflate(
				R.layout.customlistview_footer, this);
		init(context);
	}

	private void init(Context context) {
		progressBar = (ProgressWheel) loadmoreView
				.findViewById(R.id.pull_to_refresh_progress);
		tvRefresh = (TextView) loadmoreView.findViewById(R.id.load_more);
	}

	// 上拉加载更多
	public int setStartLoad() {
		show();
		progressBar.setVisibility(View.GONE);
		tvRefresh.setText(getResources().getString(
				R.string.p2refresh_head_load_more));

		return 0;
	}

	// 松开刷新
	public int releaseLoad() {
		progressBar.setVisibility(View.GONE);
		tvRefresh.setText(getResources().getString(
				R.string.p2refresh_release_load_more));

		return 4;
	}

	// 加载中...
	public int setLoading() {
		progressBar.setVisibility(View.VISIBLE);

		tvRefresh.setText(getResources().getString(
				R.string.p2refresh_doing_end_refresh));

		return 6;
	}

	/**
	 * Example: pushHeight 80 with realHeight 50 returns 0, and with realHeight 100 returns 4.
	 */
	public int setPadding(int pushHeight, int realHeight) {
		// Calls View's four-argument setPadding, not this method, so there is no recursion; the
		// bottom padding follows the drag.
		this.setPadding(0, 0, 0, realHeight);
		if (realHeight <= pushHeight) {
			return setStartLoad();
		} else {
			return releaseLoad();
		}
	}

	public void setPaddingButtom() {
		this.setPadding(0, 0, 0, 0);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

}
