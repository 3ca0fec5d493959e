/*
 * Binds knowledge entries to rows with an icon loaded by URL, a name and a text body. setData
 * swaps in a new list and triggers a redraw. The adapter sets no click handling on rows.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.KnowledgeListBean;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData. setData keeps the caller's list object
     * itself, not a copy.
     */
    List<KnowledgeListBean> knowledgeListBeans = new ArrayList<KnowledgeListBean>();
    Context context;
    /**
     * Holder field shared across calls and overwritten in each getView; only the value set during
     * the current call applies.
     */
    ViewHolder viewHolder = null;

    public KnowledgeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<KnowledgeListBean> knowledgeListBeans) {
        this.knowledgeListBeans = knowledgeListBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return knowledgeListBeans.size();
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
        // Only new rows are inflated and have their child views looked up; recycled rows take the
        // cached holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_knowledge,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon_knowledge_adapter = (ImageView) convertView.findViewById(R.id.iv_icon_knowledge_adapter);
            viewHolder.tv_name_knowledge_adapter = (TextView) convertView.findViewById(R.id.tv_name_knowledge_adapter);
            viewHolder.tv_content_knowledge_adapter = (TextView) convertView.findViewById(R.id.tv_content_knowledge_adapter);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final KnowledgeListBean knowledgeListBean = knowledgeListBeans.get(position);
        // The icon comes from the entry's URL through the shared ImageLoader instance, and the
        // name and content are set every time, so recycled rows show the current entry.
        ImageLoader.getInstance().displayImage(knowledgeListBean.getUrl(), viewHolder.iv_icon_knowledge_adapter);
        viewHolder.tv_name_knowledge_adapter.setText(knowledgeListBean.getName());
        viewHolder.tv_content_knowledge_adapter.setText(knowledgeListBean.getContent());

        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon_knowledge_adapter;
        TextView tv_name_knowledge_adapter, tv_content_knowledge_adapter;
    }
}
