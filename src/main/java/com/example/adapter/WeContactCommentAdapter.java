/*
 * Feeds a list with comment rows, each showing a commenter's avatar, nickname, time and text from
 * a bean list that setData replaces as a whole. getView inflates the row layout only when no
 * recycled view is offered, caches the child views in a ViewHolder stored as the row's tag, then
 * binds the bean at the given position and hands the avatar URL to the shared ImageLoader.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.WeConTactCommentBean;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WeContactCommentAdapter extends BaseAdapter{
	List<WeConTactCommentBean> commentBeans=new ArrayList<WeConTactCommentBean>();
	Context context;
	ViewHolder viewHolder;
	public WeContactCommentAdapter(Context context){
		this.context=context;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up only after
	 * the next notify.
	 */
	public void setData(List<WeConTactCommentBean> commentBeans){
		this.commentBeans=commentBeans;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return commentBeans.size();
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
		if (convertView==null) {
			// A null parent means the layout's root layout params are not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_comment_wecontact_detail, null);
			viewHolder=new ViewHolder();
			viewHolder.iv_header_comment=(ImageView) convertView.findViewById(R.id.iv_header_comment);
			viewHolder.tv_name_comment=(TextView) convertView.findViewById(R.id.tv_name_comment);
			viewHolder.tv_time_comment=(TextView) convertView.findViewById(R.id.tv_time_comment);
			viewHolder.tv_content_wecontactlist_adapter=(TextView) convertView.findViewById(R.id.tv_content_wecontactlist_adapter);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row already carries its holder, so the findViewById lookups are skipped.
			viewHolder=(ViewHolder) convertView.getTag();
		}
		WeConTactCommentBean weConTactCommentBean=commentBeans.get(position);
		viewHolder.tv_name_comment.setText(weConTactCommentBean.getNickname());
		viewHolder.tv_time_comment.setText(weConTactCommentBean.getCreate_on());
		viewHolder.tv_content_wecontactlist_adapter.setText(weConTactCommentBean.getContent());
		// Reissuing the load on every bind lets a recycled ImageView switch to the new row's
		// avatar.
		ImageLoader.getInstance().displayImage(weConTactCommentBean.getHead(), viewHolder.iv_header_comment);
		return convertView;
	}
	class ViewHolder{
		ImageView iv_header_comment;
		TextView  tv_name_comment,tv_time_comment,tv_content_wecontactlist_adapter;
	}

}
