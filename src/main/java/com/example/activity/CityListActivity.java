/*
 * Lists cities fetched from the server and stores the tapped one's id and name in the MothApp
 * singleton. What follows depends on the launch: with any extras it opens MainTabActivity and
 * finishes. Without extras it returns the city name to the caller with RESULT_OK. The list loads
 * once, in onInit, and cityBeans holds the same list and order the adapter shows.
 */
package com.example.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.adapter.CityAdapter;
import com.example.bean.CityBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity {

    ListView lv_citylist;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    CityAdapter cityAdapter;
    List<CityBean> cityBeans;

    @Override
    protected int setContentView() {
        return R.layout.activity_citylist;
    }

    @Override
    protected void onFindViewById() {
        lv_citylist = (ListView) findViewById(R.id.lv_citylist);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        titleAdapter("城市列表", true, false);
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        cityAdapter = new CityAdapter(CityListActivity.this);
        lv_citylist.setAdapter(cityAdapter);
        getCityList();
        lv_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cityBeans directly, which matches the rows because the same
                // list was given to the adapter.
                MothApp.getInstance().setCityId(cityBeans.get(position).getId());
                MothApp.getInstance().setCityName(cityBeans.get(position).getName());
                // Extras of any kind mean the next step is the main tabs; the city is already
                // saved in MothApp either way.
                if (getIntent().getExtras() != null) {
                    Intent intent = new Intent(CityListActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    // Only the name goes back in the result; the id reaches other screens through
                    // MothApp.
                    intent.putExtra("city", cityBeans.get(position).getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onViewClick(View view) {

    }

    /**
     * Unlike the address requests, no "status" field is checked; the "result" array is parsed
     * directly. A JSONException or onFail leaves the list empty.
     */
    private void getCityList() {
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/public/public!city", null, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "city========" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    cityBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), CityBean.class);
                    cityAdapter.setData(cityBeans, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String response) {

            }
        });
    }
}
