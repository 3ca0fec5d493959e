/*
 * Binds MatronBean entries to rows of the adapter_yuezizhongxin layout, showing an icon, name,
 * address, price, and a star rating parsed from the level field. Tapping a row opens
 * MatronDetailActivity with the entry's id and price_id. setData swaps in the list the adapter
 * reads and redraws. MonthAdapter uses the same layout and binding steps with a different bean and
 * detail screen.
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

import com.example.activity.MatronDetailActivity;
import com.example.bean.MatronBean;
import com.example.dialog.IsOpenDialog;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatronAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setData; setData keeps the caller's list object.
     */
    List<MatronBean> matronBeans = new ArrayList<MatronBean>();
    Context context;
    /**
     * Holder field shared across getView calls and reassigned in each one.
     */
    ViewHolder viewHolder = null;
    IsOpenDialog isOpenDialog;

    public MatronAdapter(Context context) {
        this.context = context;
        isOpenDialog = new IsOpenDialog(context);
    }

    public void setData(List<MatronBean> matronBeans) {
        this.matronBeans = matronBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return matronBeans.size();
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
        // read the holder back.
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

        // The row is filled from the bean at this position; the name, address, price and rating
        // are all set on every bind, so nothing carries over from a recycled row.
        final MatronBean matronBean = matronBeans.get(position);
        viewHolder.tv_name_yzzx_adapter.setText(matronBean.getName());
        viewHolder.tv_address_yzzx_adapter.setText(matronBean.getAddress());
        // The price is shown as given, between a currency sign and a unit text, with no number
        // formatting.
        viewHolder.tv_price.setText("￥" + matronBean.getPrice() + "元");
        // If the level does not parse as a number, the rating bar shows no stars rather than the
        // rating a recycled row last showed.
        try{
            // Example: a level of "3.5" sets 3.5 stars. A null level string also lands in the
            // catch, because Float.valueOf throws on it.
            viewHolder.rb_yzzx_adapter.setRating(Float.valueOf(matronBean.getLevel()));
        }catch (Exception e){
            viewHolder.rb_yzzx_adapter.setRating(0);
        }

        // The icon is loaded by URL through the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(matronBean.getUrl(), viewHolder.iv_icon_yzzx_adapter);
        // The listener is set on every bind, so a recycled row opens the entry it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is started through the adapter's context and gets the entry's
                // id and price_id as extras.
                Intent intent = new Intent(context, MatronDetailActivity.class);
                intent.putExtra("id", matronBean.getId());
                intent.putExtra("price_id",matronBean.getPrice_id());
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
