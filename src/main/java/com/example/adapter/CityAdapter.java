/*
 * Binds city beans to rows showing each name, and shows a location icon on the row whose name
 * equals a given city. setData replaces both the list and that city, then asks the list to redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.CityBean;
import com.example.themonth.R;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {

    List<CityBean> cityBeans = new ArrayList<CityBean>();
    Context context;
    /**
     * Name of the city to mark; when it is null, no row is marked.
     */
    String city;

    /**
     * The list starts empty, so getCount returns 0 until setData is called.
     */
    public CityAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CityBean> cityBeans, String city) {
        this.cityBeans = cityBeans;
        this.city = city;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cityBeans.size();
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
        ViewHolder viewHolder = null;
        // New rows are inflated once and their views cached in the tag; recycled rows read the
        // holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name_city_adapter = (TextView) convertView.findViewById(R.id.tv_name_city_adapter);
            viewHolder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CityBean cityBean = cityBeans.get(position);
        viewHolder.tv_name_city_adapter.setText(cityBean.getName());

        // Exact, case-sensitive match on the name. If names repeat, every matching row shows the
        // icon.
        if(city!=null&&city.equals(cityBean.getName())){
            viewHolder.iv_location.setVisibility(View.VISIBLE);
        }else{
            // Hiding the icon here is needed because a recycled row may still show it from an
            // earlier matched city.
            viewHolder.iv_location.setVisibility(View.GONE);
        }



        return convertView;
    }

    class ViewHolder {
        TextView tv_name_city_adapter;
        ImageView iv_location;
    }
}
