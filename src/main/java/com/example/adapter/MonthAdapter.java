/*
 * Binds MonthListBean entries to rows of the adapter_yuezizhongxin layout, showing an icon, name,
 * address, price, and a star rating parsed from the level field. Tapping a row opens
 * MaternityHotelsDetailActivity with the entry's id and price_id. setData swaps in the list the
 * adapter reads and asks the list to redraw. The binding follows the same steps as MatronAdapter;
 * only the bean type and the detail screen differ.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.activity.MaternityHotelsDetailActivity;
import com.example.bean.MonthListBean;
import com.example.dialog.IsOpenDialog;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData is called. setData keeps the caller's
     * list object, not a copy.
     */
    List<MonthListBean> monthListBeans = new ArrayList<MonthListBean>();
    Context context;
    /**
     * Holder shared across getView calls; each call overwrites it with the holder of the row being
     * bound.
     */
    ViewHolder viewHolder = null;
    IsOpenDialog isOpenDialog;

    public MonthAdapter(Context context) {
        this.context = context;
        isOpenDialog = new IsOpenDialog(context);
    }

    public void setData(List<MonthListBean> monthListBeans) {
        this.monthListBeans = monthListBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return monthListBeans.size();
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
        // New rows are inflated once and their five child views cached in the tag; recycled rows
        // skip the lookups and read the holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_yuezizhongxin, null);
            viewHolder.iv_icon_yzzx_adapter = (ImageView) convertView
                    .findViewById(R.id.iv_icon_yzzx_adapter);
            viewHolder.tv_name_yzzx_adapter = (TextView) convertView
                    .findViewById(R.id.tv_name_yzzx_adapter);
            viewHolder.rb_yzzx_adapter = (RatingBar) convertView.findViewById(R.id.rb_yzzx_adapter);
            viewHolder.tv_address_yzzx_adapter = (TextView) convertView.findViewById(R.id.tv_address_yzzx_adapter);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field below is set on each bind, so a recycled row shows only this entry's values.
        final MonthListBean monthListBean = monthListBeans.get(position);
        viewHolder.tv_name_yzzx_adapter.setText(monthListBean.getName());
        viewHolder.tv_address_yzzx_adapter.setText(monthListBean.getAddress());
        // The price is inserted as given between a currency sign and a unit text; it is not
        // formatted as a number.
        viewHolder.tv_price.setText("￥" + monthListBean.getPrice() + "元");
        // A level that is not numeric shows no stars, so a recycled row does not keep the rating
        // drawn for an earlier item.
        try{
            // Example: a level of "4" sets four stars. A null or non-numeric level string throws
            // inside Float.valueOf and falls to the catch.
            viewHolder.rb_yzzx_adapter.setRating(Float.valueOf(monthListBean.getLevel()));
        }catch (Exception e){
            viewHolder.rb_yzzx_adapter.setRating(0);
        }

        // The icon is loaded by URL through the shared ImageLoader instance into the row's image
        // view.
        ImageLoader.getInstance().displayImage(monthListBean.getUrl(), viewHolder.iv_icon_yzzx_adapter);
        // The listener is replaced on every bind, so the tap opens the entry the row currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the detail screen through the adapter's context, passing the entry's id
                // and price_id as extras.
                Intent intent = new Intent(context, MaternityHotelsDetailActivity.class);
                intent.putExtra("id", monthListBean.getId());
                intent.putExtra("price_id",monthListBean.getPrice_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon_yzzx_adapter;
        TextView tv_name_yzzx_adapter, tv_address_yzzx_adapter, tv_price;
        RatingBar rb_yzzx_adapter;
    }
}
