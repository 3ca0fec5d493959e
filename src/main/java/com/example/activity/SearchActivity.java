/*
 * Searches one of five categories by keyword and shows the results in a pull-to-refresh list.
 * enterType picks both the search endpoint and the bean and adapter type. It starts from the
 * "enterType" intent extra and changes when the user picks an entry in the category popup. addData
 * builds the five category entries (ids 1 to 5) and publishes them on MothApp, and matchingData
 * labels the spinner with the entry that matches the incoming type. The search button stores the
 * keyword and runs a search, and pulling down repeats it with the stored keyword. resultType
 * records which category the shown list holds, so item clicks open the matching detail screen even
 * after enterType changes.
 */
package com.example.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.adapter.KnowledgeAdapter;
import com.example.adapter.MatronAdapter;
import com.example.adapter.MonthAdapter;
import com.example.bean.KnowledgeListBean;
import com.example.bean.MatronBean;
import com.example.bean.MonthListBean;
import com.example.bean.SearchBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.AddPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    LinearLayout ll_back_main_search;
    TextView tv_spinner,tv_search;
    EditText edit_search;
    PullToRefreshListView lv_search;
    ListView listView;
    /**
     * Reassigned on each search from enterType. For a value outside 1 to 5 it keeps its previous
     * value.
     */
    String url;//搜索地址
    List<SearchBean> searchBeans=new ArrayList<SearchBean>();
    //1 月子中心 2 月嫂 3 备孕 4孕期 5 产后
    int enterType;//进入的状态
    /**
     * Copied from enterType only after a response parses. Until then it is 0, and item clicks
     * match no case.
     */
    int resultType;//列表中结果的状态
    /**
     * Each list is replaced whole when its category is searched. Lists of other categories stay in
     * memory but are not shown.
     */
    List<MonthListBean> monthListBeans;
    List<KnowledgeListBean> knowledgeListBeans;
    List<MatronBean> matronBeans;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    /**
     * Only the search button sets this, so a pull-down before any search sends a null key.
     */
    String searchKey;//搜索关键字
    @Override
    protected int setContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void onFindViewById() {
        ll_back_main_search=(LinearLayout) findViewById(R.id.ll_back_main_search);
        tv_spinner=(TextView) findViewById(R.id.tv_spinner);
        tv_search=(TextView) findViewById(R.id.tv_search);
        edit_search=(EditText) findViewById(R.id.edit_search);
        lv_search=(PullToRefreshListView) findViewById(R.id.lv_search);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        ll_back_main_search.setOnClickListener(this);
        tv_spinner.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // Adapters and item clicks go to the inner ListView that PullToRefreshListView wraps.
        listView=lv_search.getRefreshableView();
        // Only pulling from the top is enabled, so the pull-up callback below is not reached.
        lv_search.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if(getIntent().getExtras()!=null){
            enterType=getIntent().getExtras().getInt("enterType");
        }
        // addData must run before matchingData, because matchingData scans the list addData fills.
        addData();
        matchingData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=null;
                switch (resultType){
                    case 1://月子中心
                        if(monthListBeans!=null){
                             intent = new Intent(SearchActivity.this, MaternityHotelsDetailActivity.class);
                            intent.putExtra("id", monthListBeans.get(i-1).getId());
                        }
                        break;
                    // Sitter results have no detail screen here, so intent stays null and nothing
                    // starts.
                    case 2://月嫂
                        break;
                    case 3://备孕
                        if(knowledgeListBeans!=null){
                            intent = new Intent(SearchActivity.this, KnowledgeDetailActivity.class);
                            intent.putExtra("id", knowledgeListBeans.get(i-1).getId());
                            // Categories 3, 4 and 5 open the same detail screen with type "5", "6"
                            // and "7" respectively.
                            intent.putExtra("type","5");
                        }
                        break;
                    case 4://孕期
                        intent = new Intent(SearchActivity.this, KnowledgeDetailActivity.class);
                        intent.putExtra("id", knowledgeListBeans.get(i - 1).getId());
                        intent.putExtra("type", "6");
                        break;
                    case 5://产后
                        intent = new Intent(SearchActivity.this, KnowledgeDetailActivity.class);
                        intent.putExtra("id", knowledgeListBeans.get(i - 1).getId());
                        intent.putExtra("type", "7");
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        lv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh reuses the stored keyword with the current enterType, which may differ
                // from the category of the list shown.
                search(searchKey);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 搜索
     */
    private void search(String key){
        // Maps categories 1 to 5 to their search endpoints. Any other value leaves url unchanged.
        switch (enterType){
            case 1://月子中心
                url="http://203.0.113.10:8080/CloudService/search/search!month";
                break;
            case 2://月嫂
                url="http://203.0.113.10:8080/CloudService/search/search!sitter";
                break;
            case 3://备孕
                url="http://203.0.113.10:8080/CloudService/search/search!prepare";
                break;
            case 4://孕期
            url="http://203.0.113.10:8080/CloudService/search/search!pregnancy";
                break;
            case 5://产后
            url="http://203.0.113.10:8080/CloudService/search/search!postpartum";
                break;
        }
        Map<String,String> params=new HashMap<String,String>();
        params.put("key",key);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,url, params, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","mainSearch========"+content);
                // The refresh indicator is stopped before parsing, so it also ends when parsing
                // throws.
                lv_search.onRefreshComplete();
                try {
                    JSONObject object=new JSONObject(content);
                    // Category 1 uses MonthAdapter and 2 uses MatronAdapter, while 3 to 5 share
                    // KnowledgeAdapter. A new adapter per search replaces the list rather than
                    // appending to it.
                    if(enterType == 1) {
                        monthListBeans = JSON.parseArray(object.getJSONArray("result").toString(), MonthListBean.class);
                        MonthAdapter monthAdapter=new MonthAdapter(SearchActivity.this);
                        listView.setAdapter(monthAdapter);
                        monthAdapter.setData(monthListBeans);
                    } else if(enterType ==2 ){
                        matronBeans = JSON.parseArray(object.getJSONArray("result").toString(), MatronBean.class);
                        MatronAdapter matronAdapter=new MatronAdapter(SearchActivity.this);
                        listView.setAdapter(matronAdapter);
                        matronAdapter.setData(matronBeans);
                    } else if(enterType == 3 || enterType == 4 || enterType == 5){
                        knowledgeListBeans = JSON.parseArray(object.getJSONArray("result").toString(), KnowledgeListBean.class);
                        KnowledgeAdapter knowledgeAdapter=new KnowledgeAdapter(SearchActivity.this);
                        listView.setAdapter(knowledgeAdapter);
                        knowledgeAdapter.setData(knowledgeListBeans);
                    }
                    // Reached only after a successful parse. On JSONException, resultType still
                    // names the previous list, which also stays on screen.
                    resultType=enterType;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(String fail) {
                // On failure only the indicator is stopped, and earlier results remain.
                lv_search.onRefreshComplete();
            }
        });
    }
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.ll_back_main_search:
                finish();
                break;
            case R.id.tv_spinner:
                // Picking a popup entry changes only the label and enterType. No search runs until
                // the button is tapped or the list is pulled.
                AddPopWindow addPopWindow=new AddPopWindow(this, new AddPopWindow.PopItemClick() {
                    @Override
                    public void click(SearchBean searchBean) {
                        tv_spinner.setText(searchBean.getName());
                        enterType=searchBean.getId();
                    }

                });
                addPopWindow.showPopupWindow(tv_spinner);
                break;
            case R.id.tv_search:
                // Only an empty string is rejected; text made only of spaces is still searched.
                if(edit_search.getText().toString().equals("")){
                    Toast.makeText(SearchActivity.this,"请输入要搜索的内容",Toast.LENGTH_SHORT).show();
                }else{
                    // Kept so that a pull-down refresh repeats the same keyword.
                    searchKey=edit_search.getText().toString();
                    search(edit_search.getText().toString());
                }
                break;
        }
    }
    private void addData(){
        // The ids set here are the enterType values used by search, onSuccess and the item-click
        // switch, so each must stay 1 to 5 in this order of meaning.
        SearchBean searchBeanYzzx=new SearchBean();
        searchBeanYzzx.setName("月子中心");
        searchBeanYzzx.setId(1);
        searchBeans.add(searchBeanYzzx);

        SearchBean searchBeanYs=new SearchBean();
        searchBeanYs.setName("月嫂");
        searchBeanYs.setId(2);
        searchBeans.add(searchBeanYs);

        SearchBean searchBeanBy=new SearchBean();
        searchBeanBy.setName("备孕");
        searchBeanBy.setId(3);
        searchBeans.add(searchBeanBy);

        SearchBean searchBeanYq=new SearchBean();
        searchBeanYq.setName("孕期");
        searchBeanYq.setId(4);
        searchBeans.add(searchBeanYq);

        SearchBean searchBeanch=new SearchBean();
        searchBeanch.setName("产后");
        searchBeanch.setId(5);
        searchBeans.add(searchBeanch);

        // Published on the app singleton, so code outside this activity can read the same category
        // list.
        MothApp.getInstance().searchBeans=searchBeans;
    }
    //匹配数据
     private void matchingData(){
       // Linear scan for the incoming type. With no match, for example enterType 0 when no extra
       // was given, the spinner keeps its layout text.
       for(int i=0;i<searchBeans.size();i++){
           if(searchBeans.get(i).getId()==enterType){
               enterType=searchBeans.get(i).getId();
                 tv_spinner.setText(searchBeans.get(i).getName());
               break;
           }
       }
     }
}
