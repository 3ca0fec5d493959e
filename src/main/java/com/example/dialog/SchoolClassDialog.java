package com.example.dialog;

import android.content.Context;

import com.example.bean.SchoolClassBean;

import java.util.List;

/**
 * Lists a school's classes with their prices.
 * A tap on a row closes the dialog and hands that row's bean to the callback.
 */
public class SchoolClassDialog extends ListDialog<SchoolClassBean> {

	public interface SchoolClassInterface {
		void callBack(SchoolClassBean bean);
	}

	private final SchoolClassInterface callBack;

	public SchoolClassDialog(Context context, List<SchoolClassBean> list, SchoolClassInterface callBack) {
		super(context, list);
		this.callBack = callBack;
	}

	@Override
	String label(SchoolClassBean bean) {
		return bean.getName() + "  ￥" + bean.getPrice();
	}

	@Override
	void pick(SchoolClassBean bean) {
		callBack.callBack(bean);
	}
}
