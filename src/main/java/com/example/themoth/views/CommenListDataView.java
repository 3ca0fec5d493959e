/*
 * Hosts a maternity-hotel listing screen by inflating a layout into this RelativeLayout and wiring
 * up a banner pager, a list of hotels and three sort tabs. Every constructor goes through addView,
 * then init, which starts the banner load, the price-range load and the list load. The fields
 * order and priceId are shared state that each month() request reads. The price-range reply builds
 * a RangepriceDialog, and choosing a range calls back into callBack, which sets priceId and
 * reloads. Tab clicks and onRefresh also end in month().
 */
package com.example.themoth.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.activity.MaternityHotelsDetailActivity;
import com.example.adapter.MonthAdapter;
import com.example.bean.MonthListBean;
import com.example.bean.RangepriceBean;
import com.example.dialog.RangepriceDialog;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themoth.view.CirclePageIndicator;
import com.example.themoth.view.CommonListView;
import com.example.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener, its own price-range dialog callback and the click
 * listener for the three sort tabs.
 */
public class CommenListDataView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, RangepriceDialog.RangepriceCallBack, View.OnClickListener {


    /**
     * Kept for inflating the layout, issuing requests and starting the detail activity.
     */
    Context context;
    CommonListView lv_maternity_hotels;
    ViewPager viewpager_maternity;
    TextView tv_azxj;
    TextView tv_azjg;
    TextView tv_all;

    CirclePageIndicator viewpager_banner_type_home;

    MonthAdapter monthAdapter;
    RangepriceDialog rangepriceDialog;

    /**
     * Replaced on each successful month() reply, together with the adapter's data; item clicks
     * index into it by position, so it stays in step with what the list shows.
     */
    List<MonthListBean> monthListBeans;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    /**
     * Stays null until callBack receives a chosen range; it is sent as price_id on every month()
     * request.
     */
    String priceId;

    ScrollView sc_activity;
    /**
     * Sort key sent as "order": the tabs set it to "create_on", "level" or "price", and the
     * default matches the "all" tab.
     */
    String order = "create_on";

    public CommenListDataView(Context context) {
        super(context);
        this.context = context;
        addView();
    }

    public CommenListDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addView();

    }

    public CommenListDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommenListDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        addView();
    }

    /**
     * The view lookups must finish before init runs, because init attaches listeners to them and
     * hands the pager and indicator to the banner loader.
     */
    private void addView() {
        View v = LayoutInflater.from(context).inflate(R.layout.view_commen_list, null);
        lv_maternity_hotels = (CommonListView) v.findViewById(R.id.lv_maternity_hotels);
        viewpager_maternity = (ViewPager) v.findViewById(R.id.viewpager_maternity);
        tv_azxj = (TextView) v.findViewById(R.id.tv_azxj);
        tv_azjg = (TextView) v.findViewById(R.id.tv_azjg);
        tv_all = (TextView) v.findViewById(R.id.tv_all);
        viewpager_banner_type_home = (CirclePageIndicator) v.findViewById(R.id.viewpager_banner_type_home);
        sc_activity = (ScrollView) v.findViewById(R.id.sc_activity);
        // This calls the inherited ViewGroup.addView(View) overload, not this private no-argument
        // method.
        addView(v);
        init();
    }

    private void init() {
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(context, null);
        tv_azxj.setOnClickListener(this);
        tv_azjg.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        monthAdapter = new MonthAdapter(context);
        lv_maternity_hotels.setAdapter(monthAdapter);

        // Passes the pager and indicator so that the banner reply can install its adapter on the
        // pager.
        HttpUtil.getBanner(context, "2", viewpager_maternity, viewpager_banner_type_home);
        // Both requests start here on first load; month() goes out with priceId still null, so the
        // first list request carries a null price_id.
        rangeprice();
        month();

        lv_maternity_hotels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MaternityHotelsDetailActivity.class);
                // Reads the hotel id from the bean at the clicked position and passes it to the
                // detail activity as the "id" extra.
                intent.putExtra("id", monthListBeans.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    // 月子会所
    private void month() {
        // Asks for the first page, up to 20 entries from index 0, with desc "0", the app's current
        // city, and the priceId and order fields as they stand at call time.
        Map<String, String> map = new HashMap<>();
        map.put("start_index", "0");
        map.put("max_result", "20");
        map.put("order", order);
        map.put("desc", "0");
        map.put("city_id", MothApp.getInstance().getCityId());
        map.put("price_id", priceId);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(context, "http://203.0.113.1:8080/CloudService/list/list!month", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "month========" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);


                    // Parses the reply's "result" array with fastjson. On a JSONException, neither
                    // the field nor the adapter changes, so the previous list stays visible.
                    monthListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), MonthListBean.class);
                    monthAdapter.setData(monthListBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request is ignored and the list keeps its current data.
            @Override
            public void onFail(String fail) {

            }
        });
    }

    /**
     * Each successful reply builds a new dialog that replaces the old one. Until the first success
     * rangepriceDialog is null, and the price tab then skips showing it.
     */
    private void rangeprice() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(context, "http://203.0.113.1:8080/CloudService/list/list!rangeprice", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "rangeprice========" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);


                    List<RangepriceBean> rangepriceBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), RangepriceBean.class);
                    rangepriceDialog = new RangepriceDialog(context, rangepriceBeans, CommenListDataView.this);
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
     * A refresh repeats the same three loads as init.
     */
    @Override
    public void onRefresh() {
        HttpUtil.getBanner(context, "2", viewpager_maternity, viewpager_banner_type_home);
        rangeprice();
        month();
    }

    /**
     * Records the chosen range, shows its price as the price tab's label and reloads. The current
     * order is kept; after a price-tab click it is "price".
     */
    @Override
    public void callBack(RangepriceBean bean) {
        priceId = bean.getId();
        tv_azjg.setText(bean.getPrice());
        month();
    }

    /**
     * Each tab colours itself with actionbar_bg, resets the other two to c3, sets order and
     * reloads. The price tab also opens the range dialog, so picking a range triggers a second
     * month() through callBack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // 综合排序
                tv_azxj.setTextColor(getResources().getColor(R.color.c3));
                tv_azjg.setTextColor(getResources().getColor(R.color.c3));
                tv_all.setTextColor(getResources().getColor(R.color.actionbar_bg));
                order = "create_on";
                month();

                break;

            case R.id.tv_azxj:// 按星级
                tv_azxj.setTextColor(getResources().getColor(R.color.actionbar_bg));
                tv_azjg.setTextColor(getResources().getColor(R.color.c3));
                tv_all.setTextColor(getResources().getColor(R.color.c3));

                order = "level";

                month();
                break;

            case R.id.tv_azjg: // 按金额
                tv_azxj.setTextColor(getResources().getColor(R.color.c3));
                tv_azjg.setTextColor(getResources().getColor(R.color.actionbar_bg));
                tv_all.setTextColor(getResources().getColor(R.color.c3));
                order = "price";
                if (rangepriceDialog != null) {
                    rangepriceDialog.show();
                }
                month();
                break;

            default:
                break;
        }

    }
}
