/*
 * Lists contacts, each row showing a name and an avatar image loaded by ImageLoader. setData
 * replaces the list and notifies the view. getView recycles rows through a ViewHolder kept in the
 * view tag and rebinds both fields every time.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.WeContacBean;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WeChatAdapter  extends BaseAdapter {

    Context context;
    List<WeContacBean> weContacBeans = new ArrayList<>();

    /**
     * Shared field that each getView call reassigns to the holder of the row being bound.
     */
    ViewHolder viewHolder;

    public WeChatAdapter(Context context) {
        super();
        this.context = context;
    }
    public void setData(List<WeContacBean> weContacBeans) {

        this.weContacBeans = weContacBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return weContacBeans.size();
    }

    /**
     * Items and ids are not exposed: every position gives null and 0.
     */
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

        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder saved in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_wecontact, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_adapter_wecontact = (ImageView) view.findViewById(R.id.iv_adapter_wecontact);
            viewHolder.tv_adapter_wecontact = (TextView) view.findViewById(R.id.tv_adapter_wecontact);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        WeContacBean weContacBean = weContacBeans.get(i);

        viewHolder.tv_adapter_wecontact.setText(weContacBean.getName());
        ImageLoader.getInstance().displayImage(weContacBean.getUrl(),viewHolder.iv_adapter_wecontact);

        return view;
    }

    class ViewHolder {
        ImageView iv_adapter_wecontact;
        TextView tv_adapter_wecontact;
    }


}
