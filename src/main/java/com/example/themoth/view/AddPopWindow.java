/*
 * Shows a drop-down list of search entries taken from the app-wide MothApp instance and reports
 * the tapped entry through PopItemClick. The constructor inflates the layout and wires a
 * TypeAdapter to the list. It then hands the adapter the shared searchBeans list, so the outer
 * field and the adapter hold the same list and a row position indexes both. showPopupWindow opens
 * or closes the window against an anchor view.
 */
package com.example.themoth.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.MothApp;
import com.example.bean.SearchBean;
import com.example.themonth.R;

import java.util.ArrayList;
import java.util.List;

public class AddPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{
	
	
	private View conentView;
	ListView lv_pop;
	List<SearchBean> searchBeans = new ArrayList<>();
	Context context;
	PopItemClick popItemClick;
	
	public AddPopWindow(final Activity context,PopItemClick popItemClick) {
		this.context = context;
		this.popItemClick = popItemClick;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.add_popup_dialog, null);
		lv_pop = (ListView) conentView.findViewById(R.id.lv_pop);
		TypeAdapter typeAdapter = new TypeAdapter();
		lv_pop.setAdapter(typeAdapter);
		lv_pop.setOnItemClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth((int) context.getResources().getDimension(R.dimen.size_130));
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable plus outside-touchable lets a tap outside the window close it, and the
		// transparent background leaves the inflated layout's own look.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Replacing the field here keeps onItemClick reading the same list the adapter draws its
		// rows from.
		searchBeans = MothApp.getInstance().searchBeans;
		typeAdapter.setData(searchBeans);
	}

	/**
	 * A call while the window is showing closes it instead, so one button can toggle it; when
	 * opened, the drop-down sits size_10 below the anchor.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			showAsDropDown(parent, 0, (int) context.getResources().getDimension(R.dimen.size_10));
		} else {
			this.dismiss();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The window closes before the callback runs, so it is already gone when the callback acts
		// on the chosen entry.
		dismiss();
		if(popItemClick != null){
			popItemClick.click(searchBeans.get(position));
		}
	}
	class TypeAdapter extends BaseAdapter{
		
		List<SearchBean> searchBeans = new ArrayList<>();
		private void setData(List<SearchBean> searchBeans){
			this.searchBeans = searchBeans;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return searchBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a new padded TextView holding the entry's name; convertView is not
			// reused.
			TextView textView = new TextView(context);
			textView.setText(searchBeans.get(position).getName());
			textView.setPadding(20, 20, 20, 20);
			return textView;
		}
		
	}
	
	public interface PopItemClick{
		void click(SearchBean searchBean);
	}
}
