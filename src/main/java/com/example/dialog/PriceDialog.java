package com.example.dialog;

import android.content.Context;

import com.example.bean.MaternityHotelsPriceBean;

import java.util.List;

/**
 * Lists the price options of a hotel or matron.
 * A tap on a row closes the dialog and hands that row's bean to the callback.
 */
public class PriceDialog extends ListDialog<MaternityHotelsPriceBean> {

	public interface PriceDialogCallBack {
		void callBack(MaternityHotelsPriceBean bean);
	}

	private final PriceDialogCallBack callBack;

	public PriceDialog(Context context, List<MaternityHotelsPriceBean> list, PriceDialogCallBack callBack) {
		super(context, list);
		this.callBack = callBack;
	}

	@Override
	String label(MaternityHotelsPriceBean bean) {
		return "￥" + bean.getPrice() + "元  门市价￥" + bean.getOfflineprice() + "元";
	}

	@Override
	void pick(MaternityHotelsPriceBean bean) {
		callBack.callBack(bean);
	}
}
