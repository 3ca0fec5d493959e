package com.example.dialog;

import android.content.Context;

import com.example.bean.RangepriceBean;

import java.util.List;

/**
 * Lists the price ranges of the hotel or matron list.
 * A tap on a row closes the dialog and hands that row's bean to the callback.
 */
public class RangepriceDialog extends ListDialog<RangepriceBean> {

	public interface RangepriceCallBack {
		void callBack(RangepriceBean bean);
	}

	private final RangepriceCallBack callBack;

	public RangepriceDialog(Context context, List<RangepriceBean> list, RangepriceCallBack callBack) {
		super(context, list);
		this.callBack = callBack;
	}

	@Override
	String label(RangepriceBean bean) {
		return bean.getPrice();
	}

	@Override
	void pick(RangepriceBean bean) {
		callBack.callBack(bean);
	}
}
