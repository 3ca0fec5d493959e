/*
 * Shows the user's saved knowledge items in a pull-to-refresh list. getData runs once from onInit
 * and again on each pull down; it posts to the collect-list endpoint, parses the "result" array
 * into KnowledgeListBean objects and hands them to the adapter. A tap opens the detail screen,
 * passing the item id and a type code derived from the item's own type.
 */
package com.example.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.adapter.KnowledgeAdapter;
import com.example.bean.KnowledgeListBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {

    KnowledgeAdapter knowledgeAdapter;
    ListView lv_collection;
    PullToRefreshListView pullToRefreshListView;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    List<KnowledgeListBean> knowledgeListBeans;
    @Override
    protected int setContentView() {
        return R.layout.activity_mycollection;
    }

    @Override
    protected void onFindViewById() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_collection);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        titleAdapter("我的收藏", true, false);
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        knowledgeAdapter = new KnowledgeAdapter(this);
        lv_collection = pullToRefreshListView.getRefreshableView();
        // Only pull from the top is enabled, so the pull-up callback below is left empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The adapter is attached before the first request, so the list shows empty until
        // onSuccess supplies data.
        lv_collection.setAdapter(knowledgeAdapter);
        getData();
        lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCollectionActivity.this,KnowledgeDetailActivity.class);
                // The click position is one higher than the list index, so the row at position 1
                // reads knowledgeListBeans index 0.
                intent.putExtra("id",knowledgeListBeans.get(position-1).getId());
                // Maps item type to the detail screen's type code: "1" to "5", "2" to "6", "3" to
                // "7" and "4" to "8". For any other type no "type" extra is added.
                if (knowledgeListBeans.get(position-1).getType().equals("1")){
                    intent.putExtra("type","5");
                }else if(knowledgeListBeans.get(position-1).getType().equals("2")){
                    intent.putExtra("type","6");
                }else if(knowledgeListBeans.get(position-1).getType().equals("3")){
                    intent.putExtra("type","7");
                }else if(knowledgeListBeans.get(position-1).getType().equals("4")){
                    intent.putExtra("type","8");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
    }
    private void getData(){
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/public/public!collectlist", null, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "getData========" + content);
                try {
                    // The refresh indicator is completed before parsing, so it stops even when the
                    // JSON fails to parse.
                    pullToRefreshListView.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(content);
                    // fastjson parses the "result" array text, and the same list object is kept
                    // here for click lookups and given to the adapter.
                    knowledgeListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), KnowledgeListBean.class);
                    knowledgeAdapter.setData(knowledgeListBeans);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(String fail) {
                // Only the indicator is stopped; the list keeps whatever it showed before.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }
}
