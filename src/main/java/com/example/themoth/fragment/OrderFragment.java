/*
 * Shows the signed-in user's orders in a pull-to-refresh list, or a login button when no user id
 * is stored, and opens an order's detail screen on tap. The view is inflated once: initView sets
 * up the list and its paging listeners, then init attaches the adapter and click handlers. Every
 * onResume re-checks the stored uid, toggles the button and the list, resets start_index and
 * reloads the first page. This means returning from login or from a detail screen refreshes the
 * orders. Loaded pages accumulate in allData, which both the adapter and the item click read.
 */
package com.example.themoth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.activity.LoginActivity;
import com.example.activity.OrderDetailActivity;
import com.example.adapter.OrderAdapter;
import com.example.bean.OrderBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;
import com.example.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */

public class OrderFragment extends Fragment  implements View.OnClickListener
{
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Cached across onCreateView calls, so initView and init run only on the first call.
     */
    View rootView;
    //    申明订单listview
    PullToRefreshListView lv_order;
    /**
     * Inner list taken from lv_order. The adapter and the item click listener are attached to it
     * rather than to the wrapper.
     */
    ListView  listView;
    //申明适配器
    OrderAdapter  orderAdapter;
    /**
     * Offset of the next page, in steps of 10. Pull-down and onResume both reset it to 0.
     */
    int  start_index;

    Button  btn_login;

    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    List<OrderBean> allData=new ArrayList<>();




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view reuses the cached rootView after removing it from its previous parent,
        // since a view may have only one parent.
        if(rootView!=null){
            ViewGroup viewGroup= (ViewGroup) rootView.getParent();
            if(viewGroup!=null){
                viewGroup.removeView(rootView);
            }
        }else{
            rootView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order,null);
            initView(rootView);
            init();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        lv_order = (PullToRefreshListView) view.findViewById(R.id.lv_order);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        // Both directions start enabled. getOrderData narrows this to pull-down only once a short
        // page arrives.
        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
        listView = lv_order.getRefreshableView();
        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start_index=0;
                getOrderData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                start_index=start_index+10;
                getOrderData();
            }
        });
    }

    private  void init(){
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(getActivity(), getActivity().getSupportFragmentManager());
        orderAdapter=new OrderAdapter(getActivity());
        // init must run after initView, because it uses btn_login and listView, which initView
        // looks up.
        btn_login.setOnClickListener(this);
        listView.setAdapter(orderAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (allData != null) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // The position is shifted down by one before indexing allData, so position 1
                    // opens allData[0]. Each order's own type is passed to the detail screen.
                    intent.putExtra("id", allData.get(position - 1).getId());
                    intent.putExtra("type", allData.get(position - 1).getType());
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing uid shows only the login button, but the request below still runs with that
        // uid value.
        if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
            btn_login.setVisibility(View.VISIBLE);
            lv_order.setVisibility(View.GONE);
        } else {
            lv_order.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
        }
        // Resetting here means the next successful response clears allData, so the list restarts
        // from its first page.
        start_index = 0;
        getOrderData();

    }

    /**
     * 我的订单列表
     */
    private void getOrderData() {

        Map<String, String> map = new HashMap<>();
        // The stored uid is read at request time, so a login made between resumes is picked up.
        map.put("id",  MothApp.getInstance().getUid());
        map.put("start_index", start_index + "");
        map.put("max_result", "10");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(), "http://203.0.113.10:8080/CloudService/indent/indent!list", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
               lv_order.onRefreshComplete();
                Log.e("tag", "indentList我的订单=========" + content);
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    List<OrderBean> orderBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(),OrderBean.class);
                    // Only a first-page response clears existing rows; later pages are appended.
                    if (start_index == 0) {
                        allData.clear();
                    }
                    // Fewer than 10 orders means there is no further page, so pull-up is disabled.
                    // A full page of 10 re-enables both directions.
                    if (orderBeans.size() < 10) {
                        lv_order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    allData.addAll(orderBeans);
                    orderAdapter.setData(allData);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure leaves allData unchanged and keeps start_index at the value
                    // the pull set.
                    lv_order.onRefreshComplete();
                }

            }

            @Override
            public void onFail(String fail) {
                lv_order.onRefreshComplete();
                // Steps the offset back after a failed pull-up, for example from 30 to 20, so the
                // same page is retried. A failed first page stays at 0.
                if(start_index>0){
                    start_index=start_index-10;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the login button is routed here. It opens the login screen, and onResume
            // refreshes the visibility when the user returns.
            case R.id.btn_login:
                Intent  in=new Intent(getActivity(), LoginActivity.class);
                startActivity(in);


                break;
        }
    }
}
