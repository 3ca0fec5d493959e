/*
 * Shows a paged list of knowledge entries inside a pull-to-refresh scroll view and opens a detail
 * screen for a tapped entry. The fragment arguments give an id and a type: the type picks which
 * list endpoint getData calls, and the id is sent with every request. init runs once, when the
 * view is first inflated; it wires the adapter and listeners and loads the first page. Pull-down
 * resets start_index to 0 and pull-up advances it by 10 before calling getData again. Results
 * accumulate in allData, which both the adapter and the click handler read, so its order must
 * match the rows shown.
 */
package com.example.themoth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.example.activity.KnowledgeDetailActivity;
import com.example.adapter.KnowledgeAdapter;
import com.example.bean.KnowledgeListBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshScrollView;
import com.example.themonth.R;
import com.example.themoth.view.CirclePageIndicator;
import com.example.themoth.view.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeFragment extends Fragment {
    /**
     * Inflated once and kept across onCreateView calls, so the listeners and loaded data survive
     * when the fragment's view is recreated.
     */
    View rootView;

    //申明listiview
    CommonListView lv_knowledge;
    //申明viewpager
    ViewPager viewpager_knowledge;
    CirclePageIndicator viewpager_indext_type_home;
    //下拉刷新滑动组件
    PullToRefreshScrollView pull_to_refresh_progress_know;
    //申明适配器
    KnowledgeAdapter knowledgeAdapter;
    //分页参数
    int start_index;
    /**
     * Argument "arg", sent as the id parameter of every list request.
     */
    String id;
    /**
     * Argument "type". It must be one of "5" to "8" for getData to choose an endpoint, and it is
     * also forwarded to the detail screen.
     */
    String type;

    TheMonthHttpRequestInterface  theMonthHttpRequestInterface;
    /**
     * Holds every page loaded so far, in display order. It is cleared only when a first page
     * (start_index 0) arrives.
     */
    List<KnowledgeListBean>  allData=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view is detached from its old parent before being returned,
        // because Android refuses to add a view that already has a parent. init does not run
        // again, so no new request starts here.
        if(rootView!=null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else{
            rootView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_knowledge,null);
            initView(rootView);
            init();
        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private  void  initView(View  view){
        lv_knowledge= (CommonListView) rootView.findViewById(R.id.lv_knowledge);
        viewpager_knowledge= (ViewPager) rootView.findViewById(R.id.viewpager_knowledge);
        viewpager_indext_type_home= (CirclePageIndicator) rootView.findViewById(R.id.viewpager_indext_type_home);
        pull_to_refresh_progress_know= (PullToRefreshScrollView) rootView.findViewById(R.id.pull_to_refresh_progress_know);

    }

    private  void  init(){
        // init reads both the activity and the arguments, so the fragment must be attached and
        // created with a bundle holding "arg" and "type".
        theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(getActivity(),getActivity().getSupportFragmentManager());

        Bundle  mBundle=getArguments();
        id=mBundle.getString("arg");
        type=mBundle.getString("type");
        knowledgeAdapter=new KnowledgeAdapter(getActivity());
        lv_knowledge.setAdapter(knowledgeAdapter);
        getData();

        lv_knowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent  intent=new Intent(getActivity(),KnowledgeDetailActivity.class);
                // The row position indexes allData directly, with no offset.
                intent.putExtra("id",allData.get(i).getId());
                intent.putExtra("type",type);
                startActivity(intent);


            }
        });
        pull_to_refresh_progress_know.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                start_index=0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Offset paging in steps of 10, matching max_result. After two pull-ups
                // start_index is 20, which asks for items 20 to 29.
                start_index=start_index+10;
                getData();
            }
        });

        pull_to_refresh_progress_know.getRefreshableView().smoothScrollTo(0,0);


    }

    private void getData() {
        String  url=null;
        // Each of types "5" to "8" selects its own list endpoint.
        if(type.equals("5")){
            url="http://203.0.113.10:8080/CloudService/list/list!prepare";
        }else  if(type.equals("6")){
            url="http://203.0.113.10:8080/CloudService/list/list!pregnancy";
        }else if(type.equals("7")){
            url="http://203.0.113.10:8080/CloudService/list/list!postpartum";
        }else if(type.equals("8")){
            url="http://203.0.113.10:8080/CloudService/list/list!mombaby";
        }
        Map<String, String> map = new HashMap<>();
        map.put("id",id);
        // Sent as a decimal string, so start_index 10 becomes "10".
        map.put("start_index", start_index + "");
        map.put("max_result", "10");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(), url, map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","getData========"+content);
                // The refresh indicator is stopped before parsing, so it also stops when the body
                // fails to parse.
                pull_to_refresh_progress_know.onRefreshComplete();
                pull_to_refresh_progress_know.getRefreshableView().smoothScrollTo(0,0);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    List<KnowledgeListBean> knowledgeListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), KnowledgeListBean.class);
                   // A first-page response replaces the list instead of appending to it, which is
                   // how pull-down drops stale rows.
                   if(start_index==0)allData.clear();
                    // A page shorter than 10 is taken as the end of the data, so pull-up is turned
                    // off, and a full page turns it back on. If exactly 10 items remain, one more
                    // pull-up returns an empty page before this switch happens.
                    if(knowledgeListBeans.size()<10){
                        pull_to_refresh_progress_know.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        pull_to_refresh_progress_know.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    allData.addAll(knowledgeListBeans);
                    // The whole accumulated list is handed to the adapter, not just the new page.
                    knowledgeAdapter.setData(allData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String fail) {
                pull_to_refresh_progress_know.onRefreshComplete();
                // Undoes the pull-up step so the failed page is requested again next time. A
                // failed fetch at 20 returns start_index to 10, and the next pull-up asks for 20
                // again.
                if(start_index>0){
                    start_index=start_index-10;
                }
            }
        });

    }
}
