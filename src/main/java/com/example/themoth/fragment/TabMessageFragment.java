/*
 * Shows a paged list of messages loaded from the server ten at a time: pulling down reloads from
 * the first page and pulling up loads the next one. The view is inflated and wired once, kept in
 * rootView, and reused on later onCreateView calls. The refresh listener, messagelist and both
 * response handlers share start_index. It is moved before each request and moved back by ten when
 * a request fails. Successful responses are parsed into MessageBean objects and appended to
 * allData, which the inner adapter draws; tapping a row opens the detail screen for that bean.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.activity.MessageDetailActivity;
import com.example.bean.MessageBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.refresh.PullToRefreshBase;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;
import com.example.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMessageFragment  extends Fragment {

    /**
     * Inflated view kept for the fragment's lifetime, so the list, adapter and loaded rows survive
     * view recreation; null until the first onCreateView.
     */
    View        rootView;

    PullToRefreshListView lv_message;

    MessageAdapter messageAdapter;
    ListView listView;
    /**
     * Offset of the page being requested; the shown code only sets it to 0 or moves it by 10, so
     * it steps 0, 10, 20 and so on.
     */
    int                 start_index;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    /**
     * Every loaded page in arrival order; after the first setData the adapter holds this same
     * list, and row clicks index into it.
     */
    List<MessageBean> allData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A reused view may still be attached to the container it had before; detaching it lets it
        // be returned and added again without the "child already has a parent" error from
        // ViewGroup.
        if(rootView!=null){
            ViewGroup p = (ViewGroup) rootView.getParent();
            if(p!=null){
                p.removeView(rootView);
            }

        }else {
            rootView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message,null);
            // initView must run before init, because init configures lv_message, which initView
            // looks up.
            initView(rootView);


            init();


        }

        // Runs on every view creation, not only the first, and starts again from the first page.
        start_index = 0;
        messagelist();
        return rootView ;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initView(View rootView) {
        lv_message = (PullToRefreshListView) rootView.findViewById(R.id.lv_message);



    }

    /**
     * Runs once per inflated view, so listeners and the adapter are never registered twice.
     */
    private void init() {
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(getActivity(), getActivity().getSupportFragmentManager());

        // Starts with both pull directions enabled; each response then narrows or restores this
        // depending on page size.
        lv_message.setMode(PullToRefreshBase.Mode.BOTH);
        messageAdapter = new MessageAdapter();
        // The adapter and click listener go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        listView = lv_message.getRefreshableView();
        listView.setAdapter(messageAdapter);
        lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to the first page; allData is emptied only when this page's response has
                // been parsed.
                start_index = 0;
                messagelist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances one page, for example from 10 to 20, so the request asks for items 20
                // to 29.
                start_index = start_index + 10;
                messagelist();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is offset by the pull-to-refresh header row
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                // MessageBean must be Serializable or Parcelable for this putExtra overload to
                // apply.
                intent.putExtra("message" ,allData.get(position-1));
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the paging parameters from the current start_index and sends one request; the
     * handlers read start_index again when the response arrives.
     */
    private void messagelist() {


        // Both values go as strings, so an offset of 20 is sent as "20" with a page size of "10".
        Map<String, String> map = new HashMap<String, String>();
        map.put("start_index", start_index + "");
        map.put("max_result", "10");


        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(), "http://203.0.113.10:8080/CloudService/public/public!messagelist", map, false, false, new OkHttpRequestHandler() {

            @Override
            public void onSuccess(final String content) {
                Log.e("tag", "messagelist========" + content);
                // Stops the refresh indicator before parsing, so it stops even when the body
                // cannot be read.
                lv_message.onRefreshComplete();
                try {

                    List<MessageBean> messageBeans;
                    JSONObject jsonObject = new JSONObject(content);
                    // The "result" key must hold a JSON array; if it is missing, getJSONArray
                    // throws a JSONException that is caught below, and allData stays as it was.
                    messageBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), MessageBean.class);
                    // The list is only cleared once a first-page response has been read, so the old
                    // rows stay visible while it loads or if it cannot be read.
                    if (start_index == 0) {
                        allData.clear();
                    }

                    // A page with fewer than ten items is treated as the last one and pull-up is
                    // turned off. For example, seven items leave only pull-down. A full page of
                    // ten keeps both directions, so the next pull-up may return zero items, which
                    // then turns pull-up off.
                    if (messageBeans.size() < 10) {
                        lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lv_message.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    allData.addAll(messageBeans);
                    // Hands over the same allData list; the adapter redraws from it through
                    // notifyDataSetChanged.
                    messageAdapter.setData(allData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(String fail) {
                lv_message.onRefreshComplete();
                // Undoes the advance made by the pull-up, so a retry asks for the same page. For
                // example, a failure at 20 drops it back to 10, and the next pull-up requests 20
                // again. A failed first page stays at 0.
                if (start_index > 0) {
                    start_index = start_index - 10;
                }
            }
        });
    }

    /**
     * Draws message rows from the list given to setData. It starts with an empty list, so getCount
     * is 0 before the first response.
     */
    class MessageAdapter extends BaseAdapter {

        List<MessageBean> messageBeans = new ArrayList<>();

        public void setData(List<MessageBean> messageBeans) {

            // Keeps the caller's list itself rather than a copy, so later additions to allData
            // appear on the next notify.
            this.messageBeans = messageBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messageBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // Beans are not exposed through the adapter; the click handler reads allData instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and stores its text views as
            // the tag for reuse.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_message, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MessageBean messageBean = messageBeans.get(position);

            holder.tv_name.setText(messageBean.getTitle());
            holder.tv_content.setText(messageBean.getContent());

            // The time is set only when create_on is non-empty and parses with the pattern.
            // SimpleDateFormat.parse stops after the date, so a value with a trailing time is
            // shown as its date part only.
            if (!StringUtil.isEmpty(messageBean.getCreate_on())) {
                SimpleDateFormat sdf1   = new SimpleDateFormat("yyyy-MM-dd");
                Date d = null;
                try {
                    d = sdf1.parse(messageBean.getCreate_on());
                } catch (Exception e) {
                    e.printStackTrace();
                }//这里需要转化一下
                if (d != null) {
                    System.out.println(sdf1.format(d));
                    holder.tv_time.setText(sdf1.format(d));
                }
            }


            return convertView;
        }


        /**
         * Caches the three text views of one row so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_content;
            TextView tv_time;


        }
    }

}
