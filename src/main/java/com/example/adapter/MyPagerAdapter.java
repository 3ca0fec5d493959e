/*
 * Pages a flat list of categories into ViewPager screens of eight, each shown as a four-column
 * grid of icon tiles. setData stores the list, derives the page count and notifies the pager, and
 * getItemPosition returning POSITION_NONE makes the pager drop and rebuild every page.
 * instantiateItem slices its page out of the list through getCategoryList and builds a grid whose
 * inner adapter binds one tile per category. A tile's click picks an activity from that category's
 * type string.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.HX.ContactUsActivity;
import com.example.MothApp;
import com.example.activity.KnowledgeActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MaternityHotelsActivity;
import com.example.activity.MatronActivity;
import com.example.activity.MusicActivity;
import com.example.activity.SchoolActivity;
import com.example.bean.CategoryBean;
import com.example.themonth.R;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	Activity activity;
	List<CategoryBean> categoryBeans = new ArrayList<>();
	
	Vibrator vibrator;
	public MyPagerAdapter(Activity activity) {
		this.activity = activity;
	}
	private int pages;
	/**
	 * The list must not be null, since its size is read at once. Float division keeps the
	 * remainder so the count rounds up: 17 categories give ceil(17 / 8.0) = ceil(2.125) = 3 pages,
	 * 16 give exactly 2, and an empty list gives 0.
	 */
	public void setData(List<CategoryBean> categoryBeans) {
		this.categoryBeans = categoryBeans;
		pages=(int)Math.ceil(categoryBeans.size()/(float)pageSize);
		notifyDataSetChanged();
	}
	/**
	 * Returns 0 until setData has run, so the pager shows no pages before data arrives.
	 */
	public int getCount() {
		 return pages;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt from the new data after setData.
		return POSITION_NONE;
	}

	private int pageSize=8;
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a freshly inflated grid view. That view is also the page key, so
		// isViewFromObject matches it by identity and destroyItem removes it.
		final View view = activity.getLayoutInflater().inflate(R.layout.grid, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView1);
		final List<CategoryBean> categoryBeanList = getCategoryList(position);
		
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(5);
		gridView.setHorizontalSpacing(5);
		gridView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				View v = LayoutInflater.from(activity).inflate(R.layout.grid_item, null);
				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
				ImageLoader.getInstance().displayImage(categoryBeanList.get(position).getUrl(), iv);
				TextView tv = (TextView) v.findViewById(R.id.msg);
				tv.setText(categoryBeanList.get(position).getName());
				
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Types "1" and "2" open plain activities, and "3" shows a short toast and
						// returns without navigating. Types "4" and "10" and any unmatched type
						// also pass the category id. Type "9" opens the login screen when the app
						// holds no uid, otherwise the contact screen.
						Intent intent=null;
						
						if(categoryBeanList.get(position).getType().equals("1")){
							intent = new Intent(activity,MaternityHotelsActivity.class);
							}else if(categoryBeanList.get(position).getType().equals("2")){
								intent = new Intent(activity,MatronActivity.class);
							}else if(categoryBeanList.get(position).getType().equals("3")){
								Toast.makeText(activity, "暂未开通", Toast.LENGTH_SHORT).show();
								return ;
							}else if(categoryBeanList.get(position).getType().equals("4")){
								intent = new Intent(activity,MusicActivity.class);
								intent.putExtra("id", categoryBeanList.get(position).getId());
							}else if(categoryBeanList.get(position).getType().equals("10")){
								intent = new Intent(activity,SchoolActivity.class);
								intent.putExtra("id", categoryBeanList.get(position).getId());
							}else if(categoryBeanList.get(position).getType().equals("9")){
								if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
									intent = new Intent(activity,LoginActivity.class);
								}else{
									intent = new Intent(activity,ContactUsActivity.class);
								} 
							}else{
								intent = new Intent(activity, KnowledgeActivity.class); 
								intent.putExtra("id", categoryBeanList.get(position).getId());
							}
						
						if(intent!=null){
							activity.startActivity(intent);
						}
					}
				});
				
				return v;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return position;
			}
			
			@Override
			public int getCount() {
				return categoryBeanList.size();
			}
		});

		((ViewPager) container).addView(view);
		
		return view;
	}
	private List<CategoryBean> getCategoryList(int position) {
		
		List<CategoryBean> categoryBeanList = new ArrayList<>();
		// Covers indices from position*8 up to but not including (position+1)*8 and skips any past
		// the end, so with 17 categories page 2 tries 16 to 23 and yields only index 16.
		for (int i = position*pageSize; i < (position+1)*pageSize ; i++) {
			if(categoryBeans.size()>i){
				categoryBeanList.add(categoryBeans.get(i));
			}
		}
		
		return categoryBeanList;
		
	}

}
