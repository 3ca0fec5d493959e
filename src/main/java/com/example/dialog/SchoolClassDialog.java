package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.bean.SchoolClassBean;
import com.example.themonth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a school's classes with their prices.
 * A tap on a row closes the dialog and hands that row's bean to the callback.
 */
public class SchoolClassDialog extends Dialog {

	public interface SchoolClassInterface {
		void callBack(SchoolClassBean bean);
	}

	public SchoolClassDialog(Context context, final List<SchoolClassBean> list, final SchoolClassInterface callBack) {
		super(context, R.style.Dialog);
		List<String> rows = new ArrayList<>();
		for (SchoolClassBean bean : list) {
			rows.add(bean.getName() + "  ￥" + bean.getPrice());
		}
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				callBack.callBack(list.get(position));
			}
		});
		setContentView(listView);
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
