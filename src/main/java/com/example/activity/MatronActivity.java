/*
 * Shows a paged list of records fetched from a server, with two sort tabs, a price-range filter
 * and pull-to-refresh. On start it loads a banner, fetches the price ranges that back a picker
 * dialog, and requests the first page. Every list request is built by sitter() from shared fields:
 * order, price_id and start_index. A change of sort or filter sets start_index back to 0, so the
 * next response replaces allData instead of adding to it. The dialog reports the chosen range
 * through callBack, which then reloads the list.
 */
package com.example.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.adapter.MatronAdapter;
import com.example.bean.MatronBean;
import com.example.bean.RangepriceBean;
import com.example.dialog.RangepriceDialog;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshScrollView;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.CirclePageIndicator;
import com.example.themoth.view.CommonListView;
import com.example.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RangepriceDialog.RangepriceCallBack so the dialog built in rangeprice() can hand the
 * chosen range back to callBack.
 */
public class MatronActivity extends BaseActivity implements RangepriceDialog.RangepriceCallBack {
    CommonListView recy_matron;
    MatronAdapter matronAdapter;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    ViewPager viewpager_matron;

    TextView tv_azxj, tv_azjg, tv_all;

    RangepriceDialog rangepriceDialog;

    /**
     * Sort key sent with every list request; it starts as create_on, which matches the tv_all tab,
     * and becomes level when tv_azxj is tapped.
     */
    String order = "create_on";
    /**
     * Stays empty until a range is picked in the dialog, and is sent unchanged with each list
     * request after that.
     */
    String price_id = "";
    /**
     * Offset of the first record to fetch, moved in steps of 10 to match max_result; for example,
     * two pull-ups from 0 ask for offset 20.
     */
    int start_index;
    /**
     * Holds every page loaded so far; the whole list is passed to the adapter after each
     * successful page.
     */
    List<MatronBean> allData = new ArrayList<>();
    CirclePageIndicator viewpager_banner_type_home;
    PullToRefreshScrollView swe_refresh;

    @Override
    protected int setContentView() {
        return R.layout.activity_matron;
    }

    @Override
    protected void onFindViewById() {
        recy_matron = (CommonListView) findViewById(R.id.recy_matron);
        viewpager_matron = (ViewPager) findViewById(R.id.viewpager_matron);
        tv_azxj = (TextView) findViewById(R.id.tv_azxj);
        tv_azjg = (TextView) findViewById(R.id.tv_azjg);
        tv_all = (TextView) findViewById(R.id.tv_all);
        viewpager_banner_type_home = (CirclePageIndicator) findViewById(R.id.viewpager_banner_type_home);
        swe_refresh = (PullToRefreshScrollView) findViewById(R.id.pr_sc);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onInit() {
        titleAdapter("月嫂", true, true);
        getRightImageView().setImageResource(R.mipmap.common_search);
        getRightView().setOnClickListener(this);
        // Must be created before rangeprice() and sitter() run, because both send their requests
        // through it.
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, this.getSupportFragmentManager());
        tv_azxj.setOnClickListener(this);
        tv_azjg.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        matronAdapter = new MatronAdapter(this);
        recy_matron.setAdapter(matronAdapter);
        HttpUtil.getBanner(this, "3", viewpager_matron, viewpager_banner_type_home);
        // The request is asynchronous, so rangepriceDialog stays null until it succeeds, and
        // tapping the price tab before then does nothing.
        rangeprice();
        sitter();
        // Both directions are allowed at first; sitter() narrows this to pull-down only when a
        // page comes back short.
        swe_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        swe_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With the offset at 0, the next success clears allData, so the list is replaced
                // rather than extended.
                start_index = 0;
                HttpUtil.getBanner(MatronActivity.this, "3", viewpager_matron, viewpager_banner_type_home);
                sitter();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The offset moves before the request is sent; onFail in sitter() moves it back if
                // the request fails.
                start_index += 10;
                sitter();
            }
        });
        swe_refresh.getRefreshableView().smoothScrollTo(0, 20);

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_submit:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("enterType", 2);
                startActivity(intent);
                break;
            // Highlights this tab and greys the other two, then reloads from offset 0. Any chosen
            // price_id is kept.
            case R.id.tv_azxj:
                tv_azxj.setTextColor(getResources().getColor(R.color.actionbar_bg));
                tv_azjg.setTextColor(getResources().getColor(R.color.c3));
                tv_all.setTextColor(getResources().getColor(R.color.c3));
                order = "level";
                start_index = 0;
                sitter();
                break;
            // This tap only opens the dialog; the reload happens later in callBack, once a range
            // is chosen.
            case R.id.tv_azjg:
                if (rangepriceDialog != null) {
                    rangepriceDialog.show();
                }
                break;
            case R.id.tv_all:
                tv_azxj.setTextColor(getResources().getColor(R.color.c3));
                tv_azjg.setTextColor(getResources().getColor(R.color.c3));
                tv_all.setTextColor(getResources().getColor(R.color.actionbar_bg));
                order = "create_on";
                start_index = 0;
                sitter();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the price ranges with type 2 and turns the "result" array into beans for a new
     * dialog. If parsing fails the error is only printed and the dialog is not built.
     */
    private void rangeprice() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/list/list!rangeprice", params, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "rangeprice========" + content);
                try {
                    JSONObject json = new JSONObject(content);
                    List<RangepriceBean> rangepriceBeans = JSON.parseArray(json.getJSONArray("result").toString(), RangepriceBean.class);
                    rangepriceDialog = new RangepriceDialog(MatronActivity.this, rangepriceBeans, MatronActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String fail) {

            }
        });
    }

    /**
     * Asks for one page of 10 records sorted by order with desc 1, limited to the app's current
     * city and price_id, starting at start_index.
     */
    private void sitter() {
        Map<String, String> params = new HashMap<>();
        params.put("start_index", start_index + "");
        params.put("max_result", "10");
        params.put("order", order);
        params.put("desc", "1");
        params.put("city_id", MothApp.getInstance().getCityId());
        params.put("price_id", price_id);

        Log.e("tag", "sitter22222========" + params.toString());
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/list/list!sitter", params, false, true, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                // Ends the refresh animation before parsing, so it stops even if the JSON throws.
                swe_refresh.onRefreshComplete();
                Log.e("tag", "sitter========" + content);
                try {
                    JSONObject json = new JSONObject(content);
                    // The check uses start_index as it is when the response arrives, so a first
                    // page or a reset wipes the old rows.
                    if (start_index == 0) {
                        allData.clear();
                    }
                    List<MatronBean> matronBeans = JSON.parseArray(json.getJSONArray("result").toString(), MatronBean.class);
                    // A short page means there is nothing more to load
                    if (matronBeans.size() < 10) {
                        // For example, 7 results turn off pull-up, while a full page of 10 turns
                        // it back on, so paging comes back after a reset.
                        swe_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        swe_refresh.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    allData.addAll(matronBeans);
                    matronAdapter.setData(allData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String fail) {
                // The refresh animation has to end on failure too, or the indicator keeps
                // spinning.
                swe_refresh.onRefreshComplete();
                // Undoes the advance made by pull-up, so the next pull-up asks for the same page.
                if (start_index > 0) {
                    start_index -= 10;
                }
            }

        });
    }

    @Override
    public void callBack(RangepriceBean bean) {
        // Saves the range id and shows its price on the tab, then reloads from offset 0. The
        // current order and the tab colours are left unchanged.
        price_id = bean.getId();
        tv_azjg.setText(bean.getPrice());
        start_index = 0;
        sitter();
    }
}
