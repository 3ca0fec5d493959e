/*
 * Shows a paged, sortable list of entries in a pull-to-refresh scroll view, with a banner pager
 * above it. onInit wires up the views and sends three requests: the banner, the price ranges and
 * the first list page. Pull-down repeats all three from index 0, and pull-up asks for the next
 * page. The fields start_index, order and price_id are the query state shared by every month()
 * request; the sort tabs and the price dialog callback change them and reset paging before
 * reloading.
 */
package com.example.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.adapter.MonthAdapter;
import com.example.bean.MonthListBean;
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

public class MaternityHotelsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RangepriceDialog.RangepriceCallBack{

    CommonListView lv_maternity_hotels;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    MonthAdapter monthAdapter;
    /**
     * Offset of the first row of the next page. It moves in steps of 10 to match max_result, so
     * two pull-ups give 0, 10, 20, and it steps back by 10 when a page request fails.
     */
    int start_index;
    /**
     * Rows from all pages loaded so far; the same list instance is handed to the adapter after
     * each page.
     */
    List<MonthListBean> allData=new ArrayList<>();
    ViewPager viewpager_maternity;
    TextView tv_azxj,tv_azjg,tv_all;
    /**
     * Sort key sent as "order": "create_on" for tv_all, "level" for tv_azxj.
     */
    String order="create_on";
    /**
     * Empty until a range is picked in the price dialog; after that it is sent with every list
     * request.
     */
    String price_id="";
    CirclePageIndicator viewpager_banner_type_home;
    PullToRefreshScrollView sc_activity;
    LinearLayout ll_content;

    /**
     * Stays null until rangeprice() succeeds, and is replaced by a new dialog on each later
     * success.
     */
    RangepriceDialog rangepriceDialog;


    @Override
    protected int setContentView() {
        return R.layout.activity_maternity_hotels;
    }

    @Override
    protected void onFindViewById() {
        lv_maternity_hotels= (CommonListView) findViewById(R.id.lv_maternity_hotels);
        viewpager_maternity= (ViewPager) findViewById(R.id.viewpager_maternity);
        tv_azxj= (TextView) findViewById(R.id.tv_azxj);
        tv_azjg= (TextView) findViewById(R.id.tv_azjg);
        tv_all= (TextView) findViewById(R.id.tv_all);
        viewpager_banner_type_home= (CirclePageIndicator) findViewById(R.id.viewpager_banner_type_home);
        sc_activity= (PullToRefreshScrollView) findViewById(R.id.sc_activity);
        ll_content= (LinearLayout) findViewById(R.id.ll_content);


        // BOTH allows pull-down and pull-up; month() narrows this to PULL_FROM_START once a short
        // page shows there are no more rows.
        sc_activity.setMode(PullToRefreshBase.Mode.BOTH);
        sc_activity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 0 makes the next successful month() response clear allData instead
                // of appending to it.
                start_index=0;
                HttpUtil.getBanner(MaternityHotelsActivity.this,"2",viewpager_maternity,viewpager_banner_type_home);
                rangeprice();
                month();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The offset advances before the request; onFail or a parse error in month() step
                // it back.
                start_index=start_index+10;
                month();
            }
        });

    }

    @Override
    protected void onClickListener() {


    }

    @Override
    protected void onInit() {
        titleAdapter("月子中心",true,true);

        getRightImageView().setImageResource(R.mipmap.common_search);
        getRightView().setOnClickListener(this);
        // Must be created before the rangeprice() and month() calls below, since both send through
        // it.
        theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this,getSupportFragmentManager());

        tv_azxj.setOnClickListener(this);
        tv_azjg.setOnClickListener(this);
        tv_all.setOnClickListener(this);

        monthAdapter=new MonthAdapter(this);
        lv_maternity_hotels.setAdapter(monthAdapter);

        HttpUtil.getBanner(this,"2",viewpager_maternity,viewpager_banner_type_home);

        rangeprice();
        month();

        // Scrolls the view 20 pixels down from the top.
        sc_activity.getRefreshableView().smoothScrollTo(0,20);



    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns the scroll view to the top each time the screen resumes.
        sc_activity.scrollTo(0,0);
    }

    @Override
    protected void onViewClick(View v) {
        switch(v.getId())
        {
            case R.id.ll_submit:
                Intent intent=new Intent(this,SearchActivity.class);
                intent.putExtra("enterType",1);
                startActivity(intent);
            break;
            case R.id.tv_all:
                tv_azxj.setTextColor(getResources().getColor(R.color.c3));
                tv_azjg.setTextColor(getResources().getColor(R.color.c3));
                tv_all.setTextColor(getResources().getColor(R.color.actionbar_bg));

                order="create_on";
                start_index=0;
                month();
                break;
            case R.id.tv_azxj:
                tv_azxj.setTextColor(getResources().getColor(R.color.actionbar_bg));
                tv_azjg.setTextColor(getResources().getColor(R.color.c3));
                tv_all.setTextColor(getResources().getColor(R.color.c3));

                order="level";
                start_index=0;
                month();
                break;
            case R.id.tv_azjg:
                tv_azxj.setTextColor(getResources().getColor(R.color.c3));
                tv_azjg.setTextColor(getResources().getColor(R.color.actionbar_bg));
                tv_all.setTextColor(getResources().getColor(R.color.c3));
                // The dialog is still null if the range request has not yet succeeded, so the tab
                // then only reloads the list.
                if(rangepriceDialog!=null)
                {
                    rangepriceDialog.show();
                }
                // The list reloads at once with the current price_id; picking a range later
                // reloads it again through callBack.
                start_index=0;
                month();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Builds the list query from the shared paging, sort and price state and either replaces or
     * extends allData with the returned page.
     */
    private void month()
    {
        Map<String,String>map=new HashMap<>();
        map.put("start_index",start_index+"");
        // Page size of 10; this must match the step of start_index and the size check on the
        // response.
        map.put("max_result","10");
        map.put("order",order);
        map.put("desc","1");
        map.put("city_id",MothApp.getInstance().getCityId());
        map.put("price_id",price_id);

        Log.e("tag","monthmonthmonthmonthmonthmonthmonth========"+map.toString());

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/list/list!month", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                // Refresh is ended before parsing, so the indicator stops even when parsing
                // throws.
                sc_activity.onRefreshComplete();
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    // Only the first page replaces the list; later pages append to it.
                    if(start_index==0)
                    {
                        allData.clear();
                    }

                    List<MonthListBean>monthListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(),MonthListBean.class);
                    // A short page means the end was reached. With 7 rows, pull-up is switched
                    // off; with 10 it is switched back on. If the row count is an exact multiple
                    // of 10, pull-up stays on until a further pull-up returns 0 rows.
                    if(monthListBeans.size()<10) {
                        sc_activity.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else
                    {
                        sc_activity.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    allData.addAll(monthListBeans);

                    monthAdapter.setData(allData);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A page that could not be read is asked for again by the next pull-up.
                    if(start_index>0) {
                        start_index = start_index - 10;
                    }
                }
            }

            @Override
            public void onFail(String fail) {
                sc_activity.onRefreshComplete();
                // Rolls the offset back so the next pull-up asks for the same page again; the
                // guard keeps the offset from going below 0.
                if(start_index>0) {
                    start_index = start_index - 10;
                }
            }
        });

    }

    /**
     * Loads the price ranges and builds the dialog that the tv_azjg tab opens.
     */
    private void rangeprice()
    {
        Map<String,String>map=new HashMap<>();
        map.put("type","1");

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/list/list!rangeprice", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","rangeprice========"+content);
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    List<RangepriceBean>rangepriceBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(),RangepriceBean.class);

                    // The activity is passed as the callback, so picking a range in the dialog
                    // leads to callBack below.
                    rangepriceDialog=new RangepriceDialog(MaternityHotelsActivity.this,rangepriceBeans,MaternityHotelsActivity.this);



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // No dialog is built on failure; a dialog from an earlier success stays in use.
            @Override
            public void onFail(String fail) {

            }
        });

    }

    @Override
    public void callBack(RangepriceBean bean) {
        // Stores the chosen range id for later list requests, shows its price text on the tab and
        // reloads from the first page.
        price_id=bean.getId();
        tv_azjg.setText(bean.getPrice());
        start_index=0;
        month();


    }
}
