/*
 * Lists school entries for one id and the app's current city in a pull-to-refresh list, paged in
 * steps of 10. initView sets up the list, item clicks and paging listeners. init runs after it,
 * once the view is first inflated; it reads the "arg" id, builds the dialog and adapter, and loads
 * the first page. A response is used only when its status is "1", and its rows then accumulate in
 * allData, which the adapter and the click handler share. Tapping an entry whose is_open is "0"
 * shows a dialog; any other entry opens its detail screen with the entry object itself.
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
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.activity.SchoolDetailActivity;
import com.example.adapter.SchoolAdapter;
import com.example.bean.SchoolListBean;
import com.example.dialog.IsOpenDialog;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolFragment extends Fragment {

    /**
     * Kept after the first inflation, so init and the first load happen once per fragment
     * instance.
     */
    View rootView;
    PullToRefreshListView lv_school;
    /**
     * Offset of the page to request next, moved in steps of 10.
     */
    int start_index;
    String id;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    List<SchoolListBean> allData = new ArrayList<>();
    SchoolAdapter schoolAdapter;
    ListView listView;

    /**
     * Created in init. The click handler checks it for null because its listener is attached in
     * initView, before init runs.
     */
    IsOpenDialog isOpenDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second call returns the same view after detaching it from its old parent, and it skips
        // both setup methods.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_school, null);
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
        lv_school = (PullToRefreshListView) view.findViewById(R.id.lv_school);
        lv_school.setMode(PullToRefreshBase.Mode.BOTH);
        listView = lv_school.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is shifted down by one, so position 1 reads allData[0]. An is_open
                // of "0" blocks navigation and only shows the dialog.
                if (allData.get(i - 1).getIs_open().equals("0")) {
                    if (isOpenDialog != null) {
                        isOpenDialog.show();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                    // The bean itself travels in the intent under "data", so SchoolListBean has to
                    // be a type that putExtra accepts.
                    intent.putExtra("data", allData.get(i - 1));
                    startActivity(intent);
                }

            }
        });
        lv_school.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start_index = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                start_index = start_index + 10;
                getData();
            }
        });
    }

    /**
     * Reads "arg" from the arguments, so the fragment must be created with a bundle holding it.
     */
    private void init() {
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(getActivity(), getActivity().getSupportFragmentManager());
        Bundle mBundle = getArguments();
        id = mBundle.getString("arg");
        isOpenDialog = new IsOpenDialog(getActivity());
        schoolAdapter = new SchoolAdapter(getActivity());
        listView.setAdapter(schoolAdapter);
        getData();
    }

    /**
     * 获取母婴学堂列表
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("start_index", start_index + "");
        map.put("max_result", "10");
        // The city is read from the app-wide instance on each call, so a city change applies from
        // the next request.
        map.put("city_id", MothApp.getInstance().getCityId());
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(), "http://203.0.113.10:8080/CloudService/list/list!school", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "schoolList========" + content);
                lv_school.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Any other status leaves allData, the adapter and the pull mode untouched,
                    // although the indicator has already stopped.
                    if (jsonObject.getString("status").equals("1")) {
                        List<SchoolListBean> schoolListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), SchoolListBean.class);
                        if (start_index == 0)allData.clear();
                        // Fewer than 10 entries ends paging by allowing only pull-down; exactly 10
                        // keeps pull-up open.
                        if (schoolListBeans.size() < 10) {
                            lv_school.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            lv_school.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        allData.addAll(schoolListBeans);
                        // The whole accumulated list is passed to the adapter, not just the new
                        // page.
                        schoolAdapter.setData(allData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    lv_school.onRefreshComplete();
                }

            }

            @Override
            public void onFail(String fail) {
                lv_school.onRefreshComplete();
                // Steps back after a failed pull-up so the same offset is requested again. For
                // example, 10 returns to 0 and the next pull-up requests 10.
                if (start_index > 0) {
                    start_index = start_index - 10;
                }
            }
        });
    }
}
