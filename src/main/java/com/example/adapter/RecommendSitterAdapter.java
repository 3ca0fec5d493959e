/*
 * Splits a list of recommended matrons into pager pages of three, each shown as a three-column
 * grid backed by a MatronAdapter. setData sets the list and the rounded-up page count.
 * instantiateItem slices out its page through getMatronList and hands the slice to a new
 * MatronAdapter.
 */
package com.example.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.example.bean.MatronBean;
import com.example.bean.MatronBeanHome;
import com.example.themonth.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendSitterAdapter extends PagerAdapter{

	Activity activity;
	/**
	 * Null until setData runs; getMatronList reads it, so no page may be built before data is set.
	 */
	List<MatronBeanHome> matronBeans;
	
	public RecommendSitterAdapter(Activity activity) {
		this.activity = activity;
	}
	private int pages;
	public void setData(List<MatronBeanHome> matronBeans) {
		this.matronBeans = matronBeans;
		pages=(int)Math.ceil(matronBeans.size()/(float)pageSize);
		notifyDataSetChanged();
	}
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

	/**
	 * With this size, 7 matrons give ceil(7 / 3.0) = 3 pages, and page 2 covers indices 6 to 8,
	 * yielding only index 6.
	 */
	private int pageSize=3;
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.v("test", position+"index");
		final View view = activity.getLayoutInflater().inflate(R.layout.grid, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(lp);
		final List<MatronBeanHome> matronBeanList = getMatronList(position);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(5);
		gridView.setHorizontalSpacing((int) activity.getResources().getDimension(R.dimen.size_10));
		MatronAdapter matronAdapter = new MatronAdapter(activity);
		// The copy into an ArrayList of MatronBean is needed because a List of MatronBeanHome is
		// not a List of its supertype.
		matronAdapter.setData(new ArrayList<MatronBean>(matronBeanList));
		gridView.setAdapter(matronAdapter);
		((ViewPager) container).addView(view);
		
		return view;
	}
	private List<MatronBeanHome> getMatronList(int position) {
		
		List<MatronBeanHome> matronBeanList = new ArrayList<>();
		for (int i = position*pageSize; i < (position+1)*pageSize ; i++) {
			if(matronBeans.size()>i){
				matronBeanList.add(matronBeans.get(i));
			}
		}
		
		return matronBeanList;
		
	}

}
