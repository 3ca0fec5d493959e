/*
 * Shows two guide images in a ViewPager and leaves the guide once the pager comes to rest on the
 * last page. Page selection updates currentIndex and clears the recorded scroll states.
 * Scroll-state callbacks on the last page decide when to move on. The next screen is the city list
 * when no city id is saved, otherwise the main tab screen.
 */
package com.example.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.MothApp;
import com.example.adapter.ViewPagerAdapter;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{


    Integer[] images = new Integer[]{
            R.mipmap.ic_guide_1,R.mipmap.ic_guide_2
    };

    private List<Integer> list;
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    /**
     * Starts at 0, the first page; only setCurrentDot changes it.
     */
    private int currentIndex;// 当前页

    @Override
    protected int setContentView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onFindViewById() {
        vp = (ViewPager) findViewById(R.id.viewpager);

    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        list = new ArrayList<>();
        initViews();
    }

    @Override
    protected void onViewClick(View v) {

    }

    // 初始化Views等UI
    private void initViews() {
        vpAdapter = new ViewPagerAdapter(images,
                GuideActivity.this);

        vp.setAdapter(vpAdapter);
        vp.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

        // Index 1 is the last of the two images, so states are recorded only there.
        if (currentIndex == 1) {
            list.add(new Integer(arg0));
            if (list.size() == 1) {
                // ViewPager reports 0 for SCROLL_STATE_IDLE, so the guide ends when the first
                // state recorded since the last clear is idle. For example, onPageSelected(1)
                // clears the list, the pager then settles, and the list becomes [0].
                if (list.get(0) == 0) {
                    Intent intent ;
                    String city_id=MothApp.getInstance().getCityId();
                    if(StringUtil.isEmpty(city_id)) {
                        intent = new Intent(GuideActivity.this, CityListActivity.class);
                        intent.putExtra("enter_type","0");
                    }else{
                        intent = new Intent(GuideActivity.this, MainTabActivity.class);
                    }
                    startActivity(intent);
                    // The guide is marked as seen before finish, and finish removes the guide so
                    // Back does not return to it.
                    MothApp.getInstance().setGuide("1");
                    finish();
                }
            }
            // Every idle state clears the list, so the next gesture on this page is judged from
            // its own first state.
            if (arg0 == 0) {
                list.clear();
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        list.clear();
        setCurrentDot(position);
    }

    // 记录当前页
    private void setCurrentDot(int position) {
        // Out-of-range positions and repeats of the current page are ignored; with two images only
        // 0 and 1 are ever stored.
        if (position < 0 || position > images.length - 1
                || currentIndex == position) {
            return;
        }
        currentIndex = position;
    }
}
