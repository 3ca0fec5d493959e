/*
 * Shows the second-level knowledge categories of one top-level section as swipeable tabs. onInit
 * reads the section id from the intent, sets the title from it and calls minList. minList fetches
 * the sub-categories and builds one KnowledgeFragment per entry, with TITLES holding their names
 * at the same indexes. The pager adapter and tab strip are attached only after that response
 * arrives; until then the pager has no adapter.
 */
package com.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.fragment.KnowledgeFragment;
import com.example.themoth.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识列表
 */
public class KnowledgeActivity extends BaseActivity {

    PagerSlidingTabStrip tabs;
    /**
     * Filled by minList in the same order as fragments; getPageTitle relies on the two having
     * equal length.
     */
    private String[] TITLES;
    ViewPager vp_mall;
    List<Fragment> fragments=new ArrayList<>();
    MyPagerAdapter adapter;
    /**
     * Top-level section id from the intent extras; it stays null when the activity starts without
     * extras, and then no request is made.
     */
    String  id;

    TheMonthHttpRequestInterface theMonthHttpRequestInterface;

    @Override
    protected int setContentView() {
        return R.layout.activity_knowledge;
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
        theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this,getSupportFragmentManager());
        if(getIntent().getExtras()!=null) {
            id = getIntent().getExtras().getString("id");
            String  title=null;
            // Ids 5 to 8 map to fixed section titles; any other id falls back to the generic
            // knowledge-list title below.
            if(id.equals("5")){
                title="备孕";
            }else if(id.equals("6")){
                title="孕期";
            }else if(id.equals("7")){
                title="产后";
            }else if(id.equals("8")){
                title="学龄前培训";
            }

            if(title!=null) {
                titleAdapter(title, true, true);
            }else{
                titleAdapter("知识列表", true, true);
            }
            // Section 8 gets no search entry; every other id gets the search icon and this
            // activity as the right view's click listener.
            if(!id.equals("8")){
                getRightImageView().setImageResource(R.mipmap.common_search);
                getRightView().setOnClickListener(this);
            }
            minList();
        }
    }

    /**
     * 获取二级知识列表
     */
    private void minList() {
        Map<String,String> param=new HashMap<>();
        param.put("id",id);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/module/module!minlist", param, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","minList========"+content);
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    JSONArray resultJsonArray=jsonObject.getJSONArray("result");
                    // Sized from the result array, so each index i matches the fragment added in
                    // the same loop pass.
                    TITLES=new String[resultJsonArray.length()];

                    for(int i=0;i<resultJsonArray.length();i++) {
                        TITLES[i] = resultJsonArray.getJSONObject(i).getString("name");

                        Fragment fragment = new KnowledgeFragment();

                        Bundle args = new Bundle();
                        // Each fragment receives its sub-category id as arg and the top-level
                        // section id as type.
                        args.putString("arg", resultJsonArray.getJSONObject(i).getString("id"));
                        args.putString("type",id);
                        fragment.setArguments(args);
                        fragments.add(fragment);
                    }

                    // Created after the loop, so getCount already sees every fragment.
                    adapter = new MyPagerAdapter(
                            getSupportFragmentManager());

                    vp_mall.setAdapter(adapter);

                    // Converts 4dp to pixels for the current screen, for example 8 px at density
                    // 2.0.
                    final int pageMargin = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                                    .getDisplayMetrics());
                    vp_mall.setPageMargin(pageMargin);

                    // The tab strip is bound only after the pager has its adapter.
                    tabs.setViewPager(KnowledgeActivity.this,vp_mall);
                    tabs.setCurrentItem(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String fail) {

            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.ll_submit:
                Intent intent=new Intent(KnowledgeActivity.this,SearchActivity.class);
                // Sections 5, 6 and 7 map to search enterType 3, 4 and 5; any other id opens
                // search without an enterType extra.
                if(id.equals("5")){
                    intent.putExtra("enterType",3);
                }else  if(id.equals("6")){
                    intent.putExtra("enterType",4);
                }else  if(id.equals("7")){
                    intent.putExtra("enterType",5);
                }
                startActivity(intent);
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes into TITLES, which has one entry per fragment, so positions 0 to
            // getCount()-1 are valid.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
