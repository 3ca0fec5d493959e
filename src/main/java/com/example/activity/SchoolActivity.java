/*
 * Builds a tabbed pager of school modules loaded from the server. onInit reads an optional "id"
 * extra and calls minList, which posts that id and, on success, turns each entry of the "result"
 * array into one tab: the entry's "name" becomes the tab title, and its "id" goes to a new
 * SchoolFragment under "arg". The TITLES array and the fragments list are shared with the inner
 * MyPagerAdapter, which reads both by position. Both must therefore be filled before the adapter
 * is set on the pager, and the tab strip is bound only after that.
 */
package com.example.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.example.adapter.SchoolAdapter;
import com.example.bean.SchoolListBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.fragment.SchoolFragment;
import com.example.themoth.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    PagerSlidingTabStrip tabs;
    ViewPager vp_mall;

    SchoolAdapter schoolAdapter;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    /**
     * Filled in response order, so fragments.get(i) always belongs to TITLES[i].
     */
    List<Fragment> fragments = new ArrayList<>();
   /**
    * Stays null until the module list arrives, then is sized to the result array, so it has one
    * title per fragment.
    */
   private String[] TITLES;

    List<SchoolListBean>  schoolListBeans;
    MyPagerAdapter adapter;
    String id;
    @Override
    protected int setContentView() {
        return R.layout.activity_school;
    }

    @Override
    protected void onFindViewById() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        vp_mall = (ViewPager) findViewById(R.id.vp_mall);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        titleAdapter("艺术学校",true,false);
        // Created before minList runs, because that request goes through this object.
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        // With no extras, id stays null and is still put into the request map.
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("id");
        }
        minList();
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Required by the refresh listener interface; it has no body.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 一级模块
     */
    private void minList() {

        Map<String, String> map = new HashMap<>();

        // The only request parameter; the server selects modules by this id.
        map.put("id", id);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(SchoolActivity.this,
                "http://203.0.113.10:8080/CloudService/module/module!minlist", map, false, false,
                new OkHttpRequestHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // Logs the raw response for inspection.
                        Log.e("tag", "minList========" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray  modules = jsonObject.getJSONArray("result");
                            // For example, a result array of three modules gives TITLES of length
                            // 3 and three fragments, shown as tabs 0 to 2.
                            TITLES = new String[modules.length()];
                            for (int i = 0; i < modules.length(); i++) {
                                TITLES[i] = modules.getJSONObject(i).getString("name");
                                Fragment newFragment = new SchoolFragment();
                                Bundle args = new Bundle();
                                // Each fragment receives its own module id, not the activity's id.
                                args.putString("arg", modules.getJSONObject(i).getString("id"));
                                newFragment.setArguments(args);
                                fragments.add(newFragment);
                            }
                            // Created only after both lists are complete, because getCount and
                            // getPageTitle read them straight away.
                            adapter = new MyPagerAdapter(getSupportFragmentManager());
                            vp_mall.setAdapter(adapter);

                            // Converts 4 dp to pixels for the current screen density; at density
                            // 2.0 this gives 8 px.
                            final int pageMargin = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 4,
                                    getResources().getDisplayMetrics());
                            vp_mall.setPageMargin(pageMargin);

                            // Must follow setAdapter, since the tab strip takes its pages and
                            // titles from the pager's adapter.
                            tabs.setViewPager(SchoolActivity.this, vp_mall);
                            tabs.setCurrentItem(0);

                        } catch (JSONException e) {
                            // A missing key stops the loop, so no adapter is set and no tabs
                            // appear.
                            e.printStackTrace();
                        }
                        }

                    // Failures are ignored, and the pager stays empty.
                    @Override
                    public void onFail(String fail) {
                    }
                });

    }

    /**
     * Serves pages from the activity's shared lists rather than holding its own copies.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter   {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as getItem, so tab titles line up with the fragments.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // The page count follows the fragment list, which has the same length as TITLES once
            // it is built.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


}
