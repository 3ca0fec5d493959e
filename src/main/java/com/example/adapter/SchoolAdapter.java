/*
 * Shows schools in a list, one row per entry, with an image loaded by ImageLoader, the name and
 * the business text. setData replaces the list and notifies the view. getView reuses a recycled
 * row's ViewHolder from its tag and rebinds all three fields, so no text from a previous school
 * remains.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.SchoolListBean;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends BaseAdapter{

    Context context;
    /**
     * Starts empty so getCount returns 0 before setData; setData must not pass null, since
     * getCount then calls size on it.
     */
    List<SchoolListBean> schoolListBeans = new ArrayList<>();

    public SchoolAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setData(List<SchoolListBean> schoolListBeans) {

        this.schoolListBeans = schoolListBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return schoolListBeans.size();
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
        ViewHolder viewHolder;

        // The holder is built only when a row is first inflated, so the findViewById lookups
        // happen once per row view, not once per bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_school, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_school_adapter = (ImageView) view.findViewById(R.id.iv_school_adapter);
            viewHolder.tv_name_school_adapter = (TextView) view.findViewById(R.id.tv_name_school_adapter);
            viewHolder.tv_class_school_adapter = (TextView) view.findViewById(R.id.tv_class_school_adapter);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SchoolListBean schoolListBean = schoolListBeans.get(i);
        ImageLoader.getInstance().displayImage(schoolListBean.getUrl(),viewHolder.iv_school_adapter);
        viewHolder.tv_name_school_adapter.setText(schoolListBean.getName());
        viewHolder.tv_class_school_adapter.setText(schoolListBean.getBusiness());

        return view;
    }

    class ViewHolder {
        ImageView iv_school_adapter;
        TextView tv_name_school_adapter;
        TextView tv_class_school_adapter;
    }


}
