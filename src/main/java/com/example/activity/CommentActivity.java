/*
 * Shows paged comments for an item and lets the user post a new one. id and type come from the
 * launching extras and are sent with every request. getcomment asks for 10 comments from
 * start_index; pull-down resets the offset to 0 and pull-up moves it forward by 10. Each response
 * is added to allData, which is cleared only when the first page arrives, and the whole list goes
 * to the adapter. The pull mode follows whether the last page was full.
 */
package com.example.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.adapter.WeContactCommentAdapter;
import com.example.bean.WeConTactCommentBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    PullToRefreshListView lv_comment;
    ListView listView;
    EditText edit_pl;
    WeContactCommentAdapter weContactCommentAdapter;
    String id;
    String type;
    /**
     * Offset of the next page to request; starts at 0 and moves in steps of 10.
     */
    int start_index;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    ImageView iv_share_knowledge_detail;
    /**
     * Holds every page loaded so far; the adapter is always given this whole list.
     */
    List<WeConTactCommentBean> allData = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.activity_wecontact_comment;
    }

    @Override
    protected void onFindViewById() {
        // The title bar is set here, before the views are looked up, rather than in onInit.
        titleAdapter("评论列表", true, false);
        lv_comment = (PullToRefreshListView) findViewById(R.id.lv_comment);
        iv_share_knowledge_detail = (ImageView) findViewById(R.id.iv_share_knowledge_detail);
        edit_pl = (EditText) findViewById(R.id.edit_pl);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        iv_share_knowledge_detail.setOnClickListener(this);
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        weContactCommentAdapter = new WeContactCommentAdapter(this);
        listView = lv_comment.getRefreshableView();
        // Both pulls are enabled until a short page turns pull-up off.
        lv_comment.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(weContactCommentAdapter);

        // Without extras, id and type stay null and no first load runs; a later pull sends them as
        // null.
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("id");
            type = getIntent().getExtras().getString("type");
            getcomment(id);
        }
        lv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start_index = 0;
                getcomment(id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: offsets go 0, 10, 20 on successive pull-ups; each asks for the next 10
                // comments.
                start_index = start_index + 10;
                getcomment(id);
            }
        });

    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share_knowledge_detail:
                // Blank input only shows a toast and sends nothing.
                if (StringUtil.isEmpty(edit_pl.getText().toString())) {
                    Toast.makeText(this, "请输入要评论的内容", Toast.LENGTH_SHORT).show();
                } else {
                    comment(edit_pl.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offsets are sent as strings; with start_index 20 the request carries start_index "20" and
     * max_result "10".
     */
    private void getcomment(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("start_index", start_index + "");
        params.put("max_result", 10 + "");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/forum/forum!getcomment", params, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "forumList========" + response);
                // The refresh spinner stops before parsing, so it also stops when the JSON is bad.
                lv_comment.onRefreshComplete();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    List<WeConTactCommentBean> commentBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), WeConTactCommentBean.class);
                    // A pull-down replaces the list; a pull-up at offset 10 or more appends to it.
                    if (start_index == 0) {
                        allData.clear();
                    }
                    // 不足一页时关闭上拉加载
                    if (commentBeans.size() < 10) {
                        lv_comment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lv_comment.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Comments are added after any clear, so a first page of 7 leaves exactly 7
                    // rows and disables pull-up.
                    allData.addAll(commentBeans);
                    weContactCommentAdapter.setData(allData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String response) {
                Log.e("tag", "forumList================" + response);
                lv_comment.onRefreshComplete();
                // Undoes the pull-up's step: if moving from 10 to 20 fails, the offset goes back
                // to 10, so the next pull-up requests 20 again. The check keeps the offset from
                // going below 0.
                if (start_index > 0) {
                    start_index -= 10;
                }
            }
        });
    }

    /**
     * Posts content as a comment on the item given by id and type.
     */
    private void comment(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("content", content);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/forum/forum!comment", params, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "praise========" + response);
                // Success only when the server took the comment; else its reason, e.g. 请先登录.
                // The list is not reloaded here.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        Toast.makeText(CommentActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CommentActivity.this, jsonObject.optString("statusinfo"), Toast.LENGTH_SHORT).show();
                    }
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
