/*
 * Static request helpers that each create their own request object, send a parameter map to a
 * server endpoint and handle the reply in an OkHttpRequestHandler. getBanner fills a ViewPager
 * with adverts, getcomment rebuilds a list of comment rows and a count label, and getCode asks for
 * a code for a username. Each reply is read as a JSON object whose payload sits under "result". A
 * JSONException is printed and the views are left as they were.
 */
package com.example.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.adapter.TopAdapter;
import com.example.bean.TopAdvertAListBean;
import com.example.bean.WeConTactCommentBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themoth.view.CirclePageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    public interface BannerBack {
        void onFinish();
    }

    /**
     * Sends the given id as "id". A non-empty reply installs a new TopAdapter built with the same
     * id, while an empty list leaves the pager's current adapter in place.
     */
    public static void getBanner(final Context context, final String id, final ViewPager viewPager, final CirclePageIndicator indicator) {
        final TheMonthHttpRequestInterface theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(context, null);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        Log.e("tag", "getBanner========http://203.0.113.1:8080/CloudService/ad/ad!list" + map.toString());
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(context, "http://203.0.113.1:8080/CloudService/ad/ad!list", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "getBanner========" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    List<TopAdvertAListBean> topAdvertAListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), TopAdvertAListBean.class);
                    // Skipping an empty list avoids replacing a showing banner with a pager that
                    // has no pages.
                    if (topAdvertAListBeans.size() != 0) {
                        TopAdapter topAdapter = new TopAdapter(context, topAdvertAListBeans, id);
                        viewPager.setAdapter(topAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String fail) {

            }
        });

    }

    /**
     * Sends the phone number as "username". A reply with status "1" carries the code in
     * result.code; any other status shows its statusinfo text in a short toast.
     */
    public static String getCode(final Context context, String phoneNum) {
        // A one-element array lets the anonymous handler assign the result, because a captured
        // local must itself be effectively final.
        final String[] code = new String[1];
        final TheMonthHttpRequestInterface theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(context, null);
        Map<String, String> map = new HashMap<>();
        map.put("username", phoneNum);

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(context, "http://203.0.113.1:8080/CloudService/user/user!code", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "getCode========" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws a JSONException if "status" is missing, which lands in the
                    // catch below.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                        code[0] = resultJsonObject.getString("code");
                    } else {
                        Toast.makeText(context, jsonObject.getString("statusinfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String fail) {

            }
        });
        return code[0];
    }

    /**
     * Requests the first page of up to 10 comments for the given id and type, then rebuilds
     * commentLayout with one inflated row per comment and writes the total into tv_show_pl_num.
     */
    public static void getcomment(final Context context, String id, String type, final LinearLayout commentLayout, final TextView tv_show_pl_num) {
        final TheMonthHttpRequestInterface theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(context, null);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("start_index", "0");
        map.put("max_result", "10");

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(context, "http://203.0.113.1:8080/CloudService/forum/forum!getcomment", map, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag", "forumList========" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    List<WeConTactCommentBean> commentBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), WeConTactCommentBean.class);
                    // Clearing first makes repeat calls replace the rows rather than append. This
                    // runs only after the parse succeeds, so a malformed reply leaves the old
                    // rows.
                    commentLayout.removeAllViews();
                    for (WeConTactCommentBean weConTactCommentBean : commentBeans) {
                        View v = LayoutInflater.from(context).inflate(R.layout.adapter_comment_wecontact_detail, null);
                        ImageView iv_header_comment = (ImageView) v.findViewById(R.id.iv_header_comment);
                        TextView tv_name_comment = (TextView) v.findViewById(R.id.tv_name_comment);
                        TextView tv_time_comment = (TextView) v.findViewById(R.id.tv_time_comment);
                        TextView tv_content_wecontactlist_adapter = (TextView) v.findViewById(R.id.tv_content_wecontactlist_adapter);

                        tv_name_comment.setText(weConTactCommentBean.getNickname());
                        tv_time_comment.setText(weConTactCommentBean.getCreate_on());
                        tv_content_wecontactlist_adapter.setText(weConTactCommentBean.getContent());
                        // Universal Image Loader fetches the avatar from the head URL and sets it
                        // on the row's ImageView once it loads.
                        ImageLoader.getInstance().displayImage(weConTactCommentBean.getHead(), iv_header_comment);
                        commentLayout.addView(v);
                    }
                    // optString yields an empty string instead of throwing when "count" is absent,
                    // so the rows still stay.
                    tv_show_pl_num.setText(jsonObject.optString("count"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String fail) {
                // A failure is only logged, and any rows already shown remain.
                Log.e("tag", "forumList================" + fail);
            }
        });
    }
}
