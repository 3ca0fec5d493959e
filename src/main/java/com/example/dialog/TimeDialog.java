package com.example.dialog;

import android.content.Context;

import com.example.bean.TimeBean;

import java.util.List;

/**
 * Lists the durations a booking can be made for.
 * A tap on a row closes the dialog and hands that row's bean to the callback.
 */
public class TimeDialog extends ListDialog<TimeBean> {

	public interface TimeDialogCallBack {
		void callBack(TimeBean bean);
	}

	private final TimeDialogCallBack callBack;

	public TimeDialog(Context context, List<TimeBean> list, TimeDialogCallBack callBack) {
		super(context, list);
		this.callBack = callBack;
	}

	@Override
	String label(TimeBean bean) {
		return bean.getDuration();
	}

	@Override
	void pick(TimeBean bean) {
		callBack.callBack(bean);
	}
}
