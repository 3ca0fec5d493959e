/*
 * Shows shop items as image-only rows and opens ShopDetailActivity with the item's id when a row
 * is tapped. Rows are recycled through a ViewHolder stored in the view tag; each bind reloads the
 * image and replaces the click listener.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.activity.ShopDetailActivity;
import com.example.bean.ShopListBean;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter  extends BaseAdapter{

    Context context;
    List<ShopListBean> shopListBeans = new ArrayList<>();

    /**
     * Field reused across binds; each getView call points it at the holder of the row it is
     * binding.
     */
    ViewHolder viewHolder = null;

    public ShopAdapter(Context context) {
        super();
        this.context = context;
    }
    public void setData(List<ShopListBean> shopListBeans) {

        this.shopListBeans = shopListBeans;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return shopListBeans.size();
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
            view = LayoutInflater.from(context).inflate(R.layout.adapter_shop, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_adapter_shop = (ImageView) view.findViewById(R.id.iv_adapter_shop);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ShopListBean shopListBean = shopListBeans.get(i);
        ImageLoader.getInstance().displayImage(shopListBean.getUrl(),viewHolder.iv_adapter_shop);
        // The listener is set again on every bind so that a recycled row opens the item now shown
        // in it, not the one it held before. For the same reason the bean is captured as a final
        // local.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ShopDetailActivity.class);
                intent.putExtra("id",shopListBean.getId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView iv_adapter_shop;
    }


}
