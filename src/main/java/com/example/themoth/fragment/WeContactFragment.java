/*
 * Shows a banner pager above a grid of forum categories, with swipe-to-refresh reloading both. The
 * view is inflated and set up once. init loads the banner through HttpUtil.getBanner, creates the
 * request helper, attaches the grid adapter and sends the first classify request. classify parses
 * the "result" array into WeContacBean objects, replaces weContacBeans and passes that list to the
 * adapter. Tapping a grid cell opens the category list screen with that category's name and id.
 */
package com.example.themoth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.example.activity.WeContactListActivity;
import com.example.adapter.WeChatAdapter;
import com.example.bean.WeContacBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themoth.view.CirclePageIndicator;
import com.example.themoth.view.CommonGridview;
import com.example.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeContactFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    View rootView;
    CommonGridview gv_wechat;
    SwipeRefreshLayout swe_refresh;
    WeChatAdapter weChatAdapter;
    /**
     * Replaced wholesale by each successful classify response. Grid positions index into it, so it
     * must be the same list the adapter was last given.
     */
    List<WeContacBean> weContacBeans = new ArrayList<>();

    ViewPager viewpager_wechat;
    CirclePageIndicator viewpager_banner_type_home;

    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detaches the cached view from its previous container so it can be returned and attached
        // again.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }

        } else {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wechat, null);
            initView(rootView);
            // initView must run first, because init uses the pager, grid and refresh layout it
            // finds.
            init();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView(View rootView) {

        viewpager_wechat = (ViewPager) rootView.findViewById(R.id.viewpager_wechat);
        gv_wechat = (CommonGridview) rootView.findViewById(R.id.gv_wechat);
        viewpager_banner_type_home = (CirclePageIndicator) rootView.findViewById(R.id.viewpager_banner_type_home);
        swe_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swe_refresh);

    }

    /**
     * Order matters here: the request helper and the grid adapter must both exist before classify
     * runs, since its handler calls weChatAdapter.setData.
     */
    private void init() {
        // Loads the banner into the pager and its indicator, using the same arguments as
        // onRefresh.
        HttpUtil.getBanner(getActivity(), "10", viewpager_wechat, viewpager_banner_type_home);
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(getActivity(), getActivity().getSupportFragmentManager());


        weChatAdapter = new WeChatAdapter(getActivity());
        gv_wechat.setAdapter(weChatAdapter);
        swe_refresh.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours.
        swe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        classify();

        gv_wechat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WeContactListActivity.class);
                // Grid positions map directly onto weContacBeans because the grid has no header
                // row.
                intent.putExtra("title",weContacBeans.get(position).getName());
                intent.putExtra("id",weContacBeans.get(position).getId());
                startActivity(intent);

            }
        });

    }

    /**
     * 类型
     */
    private void classify() {


        // Sends no parameter map; the response is handled by the two methods below.
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(), "http://203.0.113.10:8080/CloudService/forum/forum!classify", null, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "classify========" + content);
                        try {
                            JSONObject  jsonObject = new JSONObject(content);
                            // Replaces the list rather than appending to it, so repeated refreshes
                            // do not duplicate categories.
                            weContacBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), WeContacBean.class);
                            weChatAdapter.setData(weContacBeans);
                        } catch (JSONException e) {
                            // On a parse failure the previous list and grid contents stay in
                            // place.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(String fail) {

                        // Failures are only logged; the grid keeps its previous categories.
                        Log.e("tag", "classifyonFail================" + fail);

                    }
                });
    }
    @Override
    public void onRefresh() {

        HttpUtil.getBanner(getActivity(), "10", viewpager_wechat, viewpager_banner_type_home);
        classify();
        swe_refresh.setRefreshing(false);

    }

}
