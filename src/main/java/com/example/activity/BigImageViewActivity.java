/*
 * Displays one or more images full screen in a swipeable pager. onInit splits the "image" extra on
 * commas and builds one EasePhotoView per address. It loads each view through the shared
 * ImageLoader and then opens the pager at the "position" extra. The PagerAdapter only adds and
 * removes these prebuilt views by index.
 */
package com.example.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.easeui.widget.photoview.EasePhotoView;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BigImageViewActivity extends BaseActivity {

    private ViewPager viewPager;
    String[] images;
    String image;
    private ArrayList<View> pageview;

    @Override
    protected int setContentView() {
        return R.layout.activity_bigimageview;
    }

    @Override
    protected void onFindViewById() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void onClickListener() {
    }

    @Override
    protected void onInit() {
        titleAdapter("查看大图", true, false);
        pageview = new ArrayList<>();
        if (getIntent().getExtras() != null) {
            image = getIntent().getExtras().getString("image");
            Log.e("tag", "image=================" + image);
            // Example: "a.jpg,b.jpg" gives two pages; a string with no comma gives one page.
            images = image.split(",");
            for (int i = 0; i < images.length; i++) {
                EasePhotoView photoView = new EasePhotoView(this);
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                ImageLoader.getInstance().displayImage(images[i], photoView);
                pageview.add(photoView);
            }
            // The adapter is attached only after images and pageview are filled, because getCount
            // reads images.length.
            viewPager.setAdapter(mPagerAdapter);
            if (getIntent().getExtras() != null) {
                // getInt returns 0 when "position" is absent, so the pager then opens on the first
                // image.
                viewPager.setCurrentItem(getIntent().getExtras().getInt("position"));
            }
        }
    }

    @Override
    protected void onViewClick(View view) {

    }

    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageview.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageview.get(arg1));
            // Returning the view makes it the key that isViewFromObject and destroyItem receive.
            return pageview.get(arg1);
        }
    };
}
