/*
 * Pairs a root view, either inflated from a layout id without a parent or passed in, with its
 * context, and calls the onInit hook from the constructor so subclasses can bind child views.
 * Because that call happens inside the constructor, subclass field initialisers have not run yet
 * when onInit executes.
 */
package com.example;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolder {

	private View mView;
	private Context mContext;

	public ViewHolder(final Context context, final int layoutId) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(layoutId, null);

		onInit();
	}

	public ViewHolder(final Context context, final View view) {
		mContext = context;
		mView = view;
		onInit();
	}

	protected Context getContext() {
		return mContext;
	}

	protected void onInit() {
	}

	public View getView() {
		return mView;
	}

	public View findViewById(final int id) {
		return getView() != null ? getView().findViewById(id) : null;
	}

	public boolean isVisible() {
		return getView().getVisibility() == View.VISIBLE;
	}

}
