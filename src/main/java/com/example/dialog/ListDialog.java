package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.themonth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing the beans it is given, one row each.
 * A tap on a row closes the dialog and hands that row's bean on.
 */
abstract class ListDialog<T> extends Dialog {

	ListDialog(Context context, final List<T> list) {
		super(context, R.style.Dialog);
		List<String> rows = new ArrayList<>();
		for (T bean : list) {
			rows.add(label(bean));
		}
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				pick(list.get(position));
			}
		});
		setContentView(listView);
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	abstract String label(T bean);

	abstract void pick(T bean);
}
