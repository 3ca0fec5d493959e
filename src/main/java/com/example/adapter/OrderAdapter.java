/*
 * Binds a list of orders to rows showing type, status, name, deposit and creation time. Rows are
 * recycled through a ViewHolder kept in the view's tag, so any field that a bind does not set
 * keeps the text left by the row's previous order.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.OrderBean;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	Context context;
	List<OrderBean> orderBeans = new ArrayList<>();

	/**
	 * Shared field reassigned on every getView call; it only ever points at the holder of the row
	 * being bound.
	 */
	ViewHolder viewHolder;
	PayInterface payInterface;

	TheMonthHttpRequestInterface theMonthHttpRequestInterface;

	public OrderAdapter(Context context) {
		super();
		this.context = context;
		theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(context, null);
	}

	public void setData(List<OrderBean> orderBeans) {

		this.orderBeans = orderBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderBeans.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_order, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_deposit = (TextView) view.findViewById(R.id.tv_deposit);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final OrderBean orderBean = orderBeans.get(i);

		// Only the four listed type codes set a label; any other code leaves tv_type as it was.
		if(orderBean.getType().equals("2")){
			viewHolder.tv_type.setText("月子中心");
		}else if(orderBean.getType().equals("1")){
			viewHolder.tv_type.setText("月嫂");
		}else if(orderBean.getType().equals("3")){
			viewHolder.tv_type.setText("商品");
		}else if(orderBean.getType().equals("4")){
			viewHolder.tv_type.setText("艺术学校");
		}

		// The chain below overwrites this label for codes "0" to "5", so this first choice only
		// survives for other codes: status "1" ends as 已预定, while status "7" keeps 预定失败.
		if (orderBean.getStatus().equals("1")) {
			viewHolder.tv_status.setText("预定成功");
		} else
			viewHolder.tv_status.setText("预定失败");
		if(orderBean.getStatus().equals("0")){
			viewHolder.tv_status.setText("未支付定金");
		}else if(orderBean.getStatus().equals("1")){
			viewHolder.tv_status.setText("已预定");
		}else if(orderBean.getStatus().equals("2")){
			viewHolder.tv_status.setText("已完成");
		}else if(orderBean.getStatus().equals("3")){
			viewHolder.tv_status.setText("订单取消正在退款");
		}else if(orderBean.getStatus().equals("4")){
			viewHolder.tv_status.setText("退款失败");
		}else if(orderBean.getStatus().equals("5")){
			viewHolder.tv_status.setText("已关闭");
		}
		viewHolder.tv_deposit.setText("定金：￥"+orderBean.getDeposit());
		viewHolder.tv_name.setText(orderBean.getName());

		// The text is parsed and reformatted with the same pattern, and parsing reads from the
		// start, so anything after the minutes, such as seconds, is dropped. An empty value, or a
		// parse failure whose exception is swallowed, leaves tv_time unchanged.
		if (!StringUtil.isEmpty(orderBean.getCreate_on())) {
			try {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date d = sdf1.parse(orderBean.getCreate_on());
				viewHolder.tv_time.setText(sdf1.format(d));
			} catch (Exception e) {
			}
		}

		return view;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_type;
		TextView tv_status;
		TextView tv_name;
		TextView tv_deposit;
	}

	public interface PayInterface {
		void onPayClick(String type, String id);
	}

}
