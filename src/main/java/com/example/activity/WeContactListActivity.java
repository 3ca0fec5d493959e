/*
 * Shows a paged list of forum posts for one category, whose id and title arrive as intent extras,
 * and fetches them ten at a time from a remote list endpoint. Pull-down resets the offset to zero
 * and replaces the list. Pull-up moves the offset by ten and appends the page. Every page loaded
 * so far collects in allData, which the row adapter reads directly. Each row shows author, time,
 * title, text and avatar, plus a grid of images taken from a comma-separated field. Tapping a row
 * opens the post's detail screen, and the submit button opens a posting screen for the same
 * category.
 */
package com.example.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.bean.WeContactListBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.CommonGridview;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeContactListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh wrapper around the list; onInit takes its inner ListView as listView and
     * attaches the adapter there.
     */
    PullToRefreshListView lv_list;
    ImageView iv_comment_submit;
    LinearLayout ivSubmit;
    ListView listView;
    WeContactListAdapter weContactListAdapter;
    /**
     * Every post loaded so far, in the order the pages arrived. It is cleared only when a page for
     * offset 0 is parsed, and the adapter is handed this same list object.
     */
    List<WeContactListBean> allData = new ArrayList<>();
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    /**
     * Offset of the page being requested. It only changes by a reset to 0, a step of +10, or a
     * step of -10 taken only while it is above 0, so it stays a non-negative multiple of 10.
     */
    int start_index;
    /**
     * Category id from the intent extras. It stays null when the activity starts without extras,
     * and it is sent both as the request's id parameter and as the classify_id extra.
     */
    String id;

    @Override
    protected int setContentView() {
        return R.layout.activity_wecontactlist;
    }

    @Override
    protected void onFindViewById() {

        // The views must be found here before onInit runs, because onInit configures lv_list and
        // ivSubmit.
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        iv_comment_submit = (ImageView) findViewById(R.id.iv_comment_submit);
        iv_comment_submit.setImageResource(R.mipmap.ic_fatie);
        ivSubmit = (LinearLayout) findViewById(R.id.ll_submit);

        // Both directions call forumList with the shared start_index. The success handler then
        // uses start_index == 0 to choose between replacing the list and appending to it.
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start_index = 0;
                forumList(id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after the first page the offset goes from 0 to 10, and a second pull-up
                // makes it 20.
                start_index = start_index + 10;
                forumList(id);
            }
        });

    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {

        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());

        // Both pull directions stay enabled until a page shorter than 10 shows there is nothing
        // further below.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);

        weContactListAdapter = new WeContactListAdapter();
        listView = lv_list.getRefreshableView();
        listView.setAdapter(weContactListAdapter);
        // With no extras, no request is made at start and only a later pull triggers a load.
        if (getIntent().getExtras() != null) {
            String title = getIntent().getExtras().getString("title");
            id = getIntent().getExtras().getString("id");
            titleAdapter(title, true, true);
            forumList(id);
        } else {
            titleAdapter("论坛列表", true, true);
        }
        // The activity itself is registered as the listener; onViewClick then tells taps apart by
        // view id.
        ivSubmit.setOnClickListener(this);

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_submit:
                // Opens the posting screen and passes this list's category id as classify_id.
                Intent intent = new Intent(this, FaTieActivity.class);
                intent.putExtra("classify_id", id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void forumList(String id) {

        // Query parameters are the category id, the offset and a fixed page size of 10, which is
        // the same size the success handler compares against.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("start_index", start_index + "");
        map.put("max_result", "10");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/forum/forum!list",
                map, false, false, new OkHttpRequestHandler() {

                    @Override
                    public void onSuccess(String json) {
                        Log.e("tag", "forumList========" + json);
                        // The indicator is stopped before parsing, so it stops even when the body
                        // is not valid JSON.
                        lv_list.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The list is cleared only after the body has parsed as a JSON object,
                            // so an unreadable reply leaves the old rows on screen.
                            if (start_index == 0) {
                                allData.clear();
                            }
                            // A body without a result array throws JSONException here; that jumps
                            // to the catch below before allData is changed.
                            List<WeContactListBean> weContactListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), WeContactListBean.class);
                            // A page with fewer than 10 posts is treated as the last one, and
                            // pull-up is turned off. Example: at offset 10, a reply of 4 posts
                            // leaves 14 rows with only pull-down active. A full page turns both
                            // directions back on, which also restores pull-up after a pull-down
                            // refresh.
                            if (weContactListBeans.size() < 10) {
                                lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lv_list.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            allData.addAll(weContactListBeans);
                            // Passes allData itself, so the activity and the adapter share one
                            // list; setData then redraws the rows.
                            weContactListAdapter.setData(allData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The page was not read, so a later pull-up asks for it again.
                            if (start_index > 0) {
                                start_index -= 10;
                            }
                        }
                    }

                    @Override
                    public void onFail(String arg1) {
                        // The list is left unchanged; the pull indicator stops and a failed
                        // pull-up's page is asked for again by the next one.
                        Log.e("tag", "forumList================" + arg1);
                        lv_list.onRefreshComplete();
                        if (start_index > 0) {
                            start_index -= 10;
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
        //刷新数据
        forumList(id);
    }

    /**
     * Row adapter over the list given to setData. getItem and getItemId return null and 0, so rows
     * are reached only through the position in getView.
     */
    class WeContactListAdapter extends BaseAdapter {

        /**
         * Holder for the row being bound. Each getView call reassigns it, so it is meaningful only
         * within that call.
         */
        ViewHolder viewHolder;
        List<WeContactListBean> weContactListBeans = new ArrayList<WeContactListBean>();

        public void setData(List<WeContactListBean> weContactListBeans) {
            this.weContactListBeans = weContactListBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return weContactListBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and their child views cached in the tag; recycled rows
            // skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(WeContactListActivity.this).inflate(
                        R.layout.adapter_wecontactlist, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_wecontactlist_adapter = (ImageView) convertView.findViewById(R.id.iv_wecontactlist_adapter);
                viewHolder.tv_name_wecontactlist_adapter = (TextView) convertView.findViewById(R.id.tv_name_wecontactlist_adapter);
                viewHolder.tv_time_wecontactlist_adapter = (TextView) convertView.findViewById(R.id.tv_time_wecontactlist_adapter);
                viewHolder.tv_title_wecontactlist_adapter = (TextView) convertView.findViewById(R.id.tv_title_wecontactlist_adapter);
                viewHolder.tv_content_wecontactlist_adapter = (TextView) convertView.findViewById(R.id.tv_content_wecontactlist_adapter);
                viewHolder.gv_wecontactlist_adapter = (CommonGridview) convertView.findViewById(R.id.gv_wecontactlist_adapter);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final WeContactListBean weContactListBean = weContactListBeans.get(position);

            viewHolder.tv_name_wecontactlist_adapter.setText(weContactListBean.getNickname());
            viewHolder.tv_time_wecontactlist_adapter.setText(weContactListBean.getCreate_on());
            viewHolder.tv_title_wecontactlist_adapter.setText(weContactListBean.getTitle());
            viewHolder.tv_content_wecontactlist_adapter.setText(weContactListBean.getContent());
            // The avatar is loaded by URL through the shared ImageLoader instance into the row's
            // image view.
            ImageLoader.getInstance().displayImage(weContactListBean.getHead(), viewHolder.iv_wecontactlist_adapter);

            // The listener is set on every bind, so a recycled row opens the post it now shows
            // rather than an earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(WeContactListActivity.this, WeContactDetailActivity.class);
                    intent.putExtra("id", weContactListBean.getId());
                    startActivity(intent);
                }
            });

            // url holds image addresses joined by commas. For example, "a.jpg,b.jpg" gives two
            // grid cells, and an empty url none.
            String[] images = StringUtil.isEmpty(weContactListBean.getUrl()) ? new String[]{} : weContactListBean.getUrl().split(",");
            // A new grid adapter is built on each bind, so the grid shows this post's images and
            // not those of the row's earlier post.
            GridviewAdapter gridviewAdapter = new GridviewAdapter(WeContactListActivity.this, images);
            viewHolder.gv_wecontactlist_adapter.setAdapter(gridviewAdapter);
            return convertView;
        }

        class ViewHolder {
            ImageView iv_wecontactlist_adapter;
            CommonGridview gv_wecontactlist_adapter;
            TextView tv_name_wecontactlist_adapter, tv_time_wecontactlist_adapter, tv_title_wecontactlist_adapter, tv_content_wecontactlist_adapter;
        }
    }

    /**
     * Grid adapter over one post's image addresses. Each cell loads one address through
     * ImageLoader.
     */
    class GridviewAdapter extends BaseAdapter {
        String[] images = new String[]{};
        Context context;

        ViewHolder viewHolder;

        public GridviewAdapter(Context context, String[] images) {
            this.images = images;
            this.context = context;
            Log.e("tag", "images[i]===========" + images.length);
        }

        @Override
        public int getCount() {
            // The count equals the array length, so an empty array gives no cells.
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_wecontactlist_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_adapter_wecontactlist_gridview = (ImageView) convertView.findViewById(R.id.iv_adapter_wecontactlist_gridview);
                convertView.setTag(viewHolder);
            } else {
                // Recycled cells reuse the image view cached in their tag.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Log.e("tag", "images[position]=======================" + images[position]);
            ImageLoader.getInstance().displayImage(images[position], viewHolder.iv_adapter_wecontactlist_gridview);

            return convertView;
        }

        class ViewHolder {
            ImageView iv_adapter_wecontactlist_gridview;
        }
    }
}
