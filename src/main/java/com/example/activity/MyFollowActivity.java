/*
 * Lists the accounts the user follows and opens the matching detail screen on tap. onInit fetches
 * the follow list once; the response's "result" array is parsed into MyFollowBean objects and
 * passed to the inner adapter. The adapter builds each row from name, type and image URL. Type "1"
 * and type "2" each get their own subtitle and their own detail activity, and both pass id and
 * price_id.
 */
package com.example.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.bean.MyFollowBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFollowActivity extends BaseActivity {
    ListView lv_my_follow;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    MyFollowAdapter myFollowAdapter;
    List<MyFollowBean> myFollowBeans;

    @Override
    protected int setContentView() {
        return R.layout.activity_myfollow;
    }

    @Override
    protected void onFindViewById() {
        lv_my_follow = (ListView) findViewById(R.id.lv_my_follow);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        titleAdapter("我的关注", true, false);
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        myFollowAdapter = new MyFollowAdapter(this);
        lv_my_follow.setAdapter(myFollowAdapter);
        // A single request at start-up; nothing here fetches the list again.
        followtlist();
    }

    @Override
    protected void onViewClick(View view) {

    }

    private void followtlist() {
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/public/public!followlist",null,false,false,new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "sitterInfo========" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The parsed list is both stored on the activity and handed to the adapter,
                    // which keeps the same list object.
                    myFollowBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), MyFollowBean.class);
                    myFollowAdapter.setData(myFollowBeans);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // On failure nothing changes, so the list stays empty if the first request fails.
            @Override
            public void onFail(String fail) {
            }
        });
    }

    /**
     * Starts with an empty list, so getCount returns 0 until setData supplies the server data.
     */
    class MyFollowAdapter extends BaseAdapter {
        List<MyFollowBean> myFollowBeans = new ArrayList<>();

        public void setData(List<MyFollowBean> myFollowBeans) {
            // Keeps the caller's list by reference rather than copying it, then tells the list
            // view to redraw.
            this.myFollowBeans = myFollowBeans;
            notifyDataSetChanged();
        }

        /**
         * Shared across getView calls but reassigned on every call, so it serves only as a scratch
         * reference to the current row's holder.
         */
        ViewHolder viewHolder = null;
        Context context;

        public MyFollowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return myFollowBeans.size();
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
            // New rows are inflated and their views stored in a ViewHolder tag; recycled rows
            // reuse the tagged holder and skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.
                        adapter_myfollow, null);
                viewHolder.iv_icon_yzzx_adapter = (ImageView) convertView.findViewById(R.id.
                        iv_icon_yzzx_adapter);
                viewHolder.tv_name_yzzx_adapter = (TextView) convertView.findViewById(R.id.
                        tv_name_yzzx_adapter);
                viewHolder.tv_address_yzzx_adapter = (TextView) convertView.findViewById(R.id.
                        tv_address_yzzx_adapter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final MyFollowBean myFollowBean = myFollowBeans.get(position);
            viewHolder.tv_name_yzzx_adapter.setText(myFollowBean.getName());
            // Only types "1" and "2" set the subtitle; for any other type the subtitle is not set
            // here.
            if (myFollowBean.getType().equals("1")){
                viewHolder.tv_address_yzzx_adapter.setText("月子中心");
            }else if(myFollowBean.getType().equals("2")){
                viewHolder.tv_address_yzzx_adapter.setText("月嫂");
            }
            // Universal Image Loader loads the image from the URL into the row icon
            // asynchronously.
            ImageLoader.getInstance().displayImage(myFollowBean.getUrl(),viewHolder.iv_icon_yzzx_adapter);
            // The listener captures this row's final bean, so each click uses the item that was
            // bound when the row was drawn.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Type "1" opens MaternityHotelsDetailActivity and type "2" opens
                    // MatronDetailActivity; both get the same id and price_id extras, and only
                    // these two types build an intent.
                    if (myFollowBean.getType().equals("1")){
                         intent = new Intent(context, MaternityHotelsDetailActivity.class);
                        intent.putExtra("id", myFollowBean.getId());
                        intent.putExtra("price_id", myFollowBean.getPrice_id());
                    }else if(myFollowBean.getType().equals("2")){
                        intent = new Intent(context, MatronDetailActivity.class);
                        intent.putExtra("id",myFollowBean.getId());
                        intent.putExtra("price_id", myFollowBean.getPrice_id());
                    }
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's icon, name and subtitle views so that recycled rows are not searched
         * again.
         */
        class ViewHolder {
            ImageView iv_icon_yzzx_adapter;
            TextView tv_name_yzzx_adapter,tv_address_yzzx_adapter;
        }

    }

}
