/*
 * Pages through a fixed array of drawable resource ids. It builds one centre-cropped ImageView per
 * page when the pager asks for it and removes that view when the page is destroyed. The view
 * itself is the page key, which is why isViewFromObject compares by identity.
 */
package com.example.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Guide pages: one full-size picture per page.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final Integer[] images;
	private final Activity context;

	public ViewPagerAdapter(Integer[] images, Activity context) {
		this.images = images;
		this.context = context;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// position runs from 0 to getCount() - 1, so it always indexes images.
		imageView.setImageResource(images[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
