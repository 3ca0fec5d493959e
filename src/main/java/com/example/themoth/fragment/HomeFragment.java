/*
 * Builds a home screen of two pagers with page indicators, three lists and a grid, all filled from
 * server responses. The view is inflated once and kept in rootView. On that first creation,
 * initView binds the widgets and empty adapters, init creates the request object and fires the
 * banner request and five data requests, and update asks the server about a newer app version.
 * Each success callback parses the JSON "result" array with fastjson and passes it to the matching
 * adapter. Pull-to-refresh and a city pick send the data requests again, and the sign label
 * follows the sign-in date stored in MothApp.
 */
package com.example.themoth.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.activity.CityListActivity;
import com.example.activity.LoginActivity;
import com.example.activity.SchoolDetailActivity;
import com.example.activity.SearchActivity;
import com.example.adapter.MatronAdapter;
import com.example.adapter.MonthAdapter;
import com.example.adapter.MyPagerAdapter;
import com.example.adapter.RecommendSitterAdapter;
import com.example.adapter.SchoolAdapter;
import com.example.adapter.ShopAdapter;
import com.example.bean.CategoryBean;
import com.example.bean.MatronBean;
import com.example.bean.MonthListBean;
import com.example.bean.SchoolListBean;
import com.example.bean.ShopListBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themoth.view.CirclePageIndicator;
import com.example.themoth.view.CommonGridview;
import com.example.themoth.view.CommonListView;
import com.example.util.DateUtill;
import com.example.util.HttpUtil;
import com.example.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    /**
     * Cached across onCreateView calls so the widgets, adapters and loaded data outlive the
     * fragment's view being destroyed and recreated.
     */
    View rootView;
    ViewPager viewpager_type_home, viewpager_banner_home;
    RelativeLayout rl_search;
    CommonListView clv_yzzx_home, clv_merail, clv_school;
    CommonGridview cgv_shop;
    ScrollView scv_home;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    SwipeRefreshLayout swi_home;
    TextView tv_city_home, tv_sign_home;
    /**
     * Shared between the school request callback, which assigns it, and the school list click
     * listener, which reads from it by position. It stays null until a school response with status
     * "1" arrives.
     */
    List<SchoolListBean> schoolListBeans;
    SchoolAdapter schoolAdapter;
    CirclePageIndicator viewpager_indext_type_home, viewpager_banner_type_home;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When a cached view exists, it may still be attached to the container from an earlier
        // creation. It must be detached first, because a view with a parent cannot be added to
        // another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // This branch runs only while rootView is null, so setup and all first requests happen
            // once per fragment instance. It is inflated without a parent, so the caller decides
            // where it is attached.
            rootView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_home, null);
            initView(rootView);
            // init must run before update, because update sends its request through
            // theMonthHttpRequestInterface, which init creates.
            init();
            update();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Kept as a field by the main-list callback. Each successful response replaces it.
     */
    List<CategoryBean> categoryBeans;

    MyPagerAdapter myPagerAdapter;

    MonthAdapter monthAdapter;

    RecommendSitterAdapter recommendSitterAdapter;
    MatronAdapter matronAdapter;

    /**
     * Looks up every widget and styles both page indicators the same way. It attaches empty matron
     * and school adapters, so the lists exist before any data arrives and the callbacks only need
     * to call setData.
     */
    private void initView(View view) {
        viewpager_type_home = (ViewPager) view.findViewById(R.id.viewpager_type_home);
        viewpager_banner_home = (ViewPager) view.findViewById(R.id.viewpager_banner_home);
        clv_yzzx_home = (CommonListView) view.findViewById(R.id.clv_yzzx_home);
        cgv_shop = (CommonGridview) view.findViewById(R.id.cgv_shop);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        scv_home = (ScrollView) view.findViewById(R.id.scv_home);
        tv_city_home = (TextView) view.findViewById(R.id.tv_city_home);
        swi_home = (SwipeRefreshLayout) view.findViewById(R.id.swi_home);
        clv_merail = (CommonListView) view.findViewById(R.id.clv_merail);
        clv_school = (CommonListView) view.findViewById(R.id.clv_school);
        viewpager_indext_type_home = (CirclePageIndicator) view.findViewById(R.id.viewpager_indext_type_home);
        viewpager_indext_type_home.setFillColor(getResources().getColor(R.color.tab_bg));
        viewpager_indext_type_home.setDefaultColor(getResources().getColor(R.color.bg));
        viewpager_indext_type_home.setRadius(12);
        viewpager_banner_type_home = (CirclePageIndicator) view.findViewById(R.id.viewpager_banner_type_home);
        viewpager_banner_type_home.setFillColor(getResources().getColor(R.color.tab_bg));
        viewpager_banner_type_home.setDefaultColor(getResources().getColor(R.color.bg));
        viewpager_banner_type_home.setRadius(12);
        tv_sign_home = (TextView) view.findViewById(R.id.tv_sign_home);
        // Shows the city name held by MothApp at creation time. After that, only onActivityResult
        // changes this text.
        tv_city_home.setText(MothApp.getInstance().getCityName());
        matronAdapter = new MatronAdapter(getActivity());
        clv_merail.setAdapter(matronAdapter);
        schoolAdapter = new SchoolAdapter(getActivity());
        clv_school.setAdapter(schoolAdapter);
        clv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes schoolListBeans, which is the same list given to
                // schoolAdapter, so a row and its bean line up. putExtra only accepts the bean if
                // SchoolListBean is Serializable or Parcelable.
                Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                intent.putExtra("data",schoolListBeans.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the click, refresh and touch listeners, sets up the category pager and its indicator,
     * restores today's sign-in state, then fires the banner request and the five data requests.
     * The request object is built from the host activity and its support FragmentManager, so this
     * must run while the fragment is attached.
     */
    private void init() {
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(getActivity(), getActivity().getSupportFragmentManager());
        rl_search.setOnClickListener(this);
        tv_city_home.setOnClickListener(this);
        tv_sign_home.setOnClickListener(this);
        swi_home.setOnRefreshListener(this);
        swi_home.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        myPagerAdapter = new MyPagerAdapter(getActivity());
        viewpager_type_home.setAdapter(myPagerAdapter);
        viewpager_indext_type_home.setViewPager(viewpager_type_home);
        // This adapter is created but is not attached to any view here. The sitter callback fills
        // matronAdapter instead.
        recommendSitterAdapter = new RecommendSitterAdapter(getActivity());
        monthAdapter = new MonthAdapter(getActivity());
        clv_yzzx_home.setAdapter(monthAdapter);
        // The stored sign-in value is compared with today's date string. For example, if the
        // stored value equals DateUtill.GetNowDate(), the label switches to the claimed text and
        // stops taking clicks. Any other stored value, or an empty one, leaves the label active.
        if (!StringUtil.isEmpty(MothApp.getInstance().getSignin())) {
            if (MothApp.getInstance().getSignin().equals(DateUtill.GetNowDate()))
            {
                tv_sign_home.setText("已领");
                tv_sign_home.setClickable(false);
            }

        }
        // Both pagers report touches to onTouch, which stops horizontal swipes from being read as
        // a pull-to-refresh.
        viewpager_type_home.setOnTouchListener(this);
        viewpager_banner_home.setOnTouchListener(this);
        HttpUtil.getBanner(getActivity(), "1", viewpager_banner_home, null);
        mainList();
        month();
        recommendSitter();
        recommendschool();
        recommendMerchandise();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns the scroll view to the top each time the fragment resumes, even if the user had
        // scrolled down before leaving.
        scv_home.scrollTo(0, 0);
    }

    /**
     * 主分类列表
     */
    private void mainList() {
        // Sends no parameters. The category array replaces the pager adapter's data, and the
        // indicator picks up the new pages through the pager. A missing "result" key throws
        // JSONException, which is only printed, so the old data stays.
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(),
                "http://203.0.113.1:8080/CloudService/module/module!mainlist", null, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // Each of these callbacks logs the raw response at error level under the
                        // tag "tag".
                        Log.e("tag", "mainList========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            categoryBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), CategoryBean.class);
                            myPagerAdapter.setData(categoryBeans);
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
     * 育子资讯
     */
    private void month() {
        // Every recommend request sends the current city id from MothApp, read fresh on each call,
        // plus a type value that differs per endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("city_id", MothApp.getInstance().getCityId());
        map.put("type", "1");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(),
                "http://203.0.113.1:8080/CloudService/recommend/recommend!month", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // This callback does not check "status"; it relies on "result" being
                            // an array. If it is not, the exception is printed and monthAdapter
                            // keeps its previous list.
                            List<MonthListBean> monthListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), MonthListBean.class);
                            monthAdapter.setData(monthListBeans);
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
     * 推荐月嫂
     */
    private void recommendSitter() {
        Map<String, String> map = new HashMap<>();
        map.put("city_id", MothApp.getInstance().getCityId());
        map.put("type", "2");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(),
                "http://203.0.113.1:8080/CloudService/recommend/recommend!sitter", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "recommendSitter========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // The sitter response is parsed into MatronBean objects and shown
                            // through matronAdapter, which feeds clv_merail.
                            List<MatronBean> matronBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), MatronBean.class);
                            matronAdapter.setData(matronBeans);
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
     * 推荐学校
     */
    private void recommendschool() {
        Map<String, String> map = new HashMap<>();
        map.put("city_id", MothApp.getInstance().getCityId());
        map.put("type", "4");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(),
                "http://203.0.113.1:8080/CloudService/recommend/recommend!school", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "recommendschool========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // This is one of only two data callbacks that check "status" first;
                            // merchandise does not, while sign-in and update also check it. A
                            // non-"1" status leaves the old list and schoolListBeans unchanged, so
                            // click positions still match what is shown.
                            if (jsonObject.getString("status").equals("1")) {

                                schoolListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), SchoolListBean.class);
                                schoolAdapter.setData(schoolListBeans);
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
     * 推荐商品
     */
    private void recommendMerchandise() {
        Map<String, String> map = new HashMap<>();
        // This request sends a fixed city id of "0" instead of the stored city, so a city change
        // does not alter its parameters.
        map.put("city_id", "0");
        map.put("type", "3");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(),
                "http://203.0.113.1:8080/CloudService/recommend/recommend!merchandise", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "recommendMerchandise========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            List<ShopListBean> shopListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), ShopListBean.class);
                            // A new ShopAdapter is built and set on the grid for each response,
                            // rather than refreshing one adapter kept as a field as the other
                            // lists do.
                            ShopAdapter shopAdapter = new ShopAdapter(getActivity());
                            shopAdapter.setData(shopListBeans);
                            cgv_shop.setAdapter(shopAdapter);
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
     * Dispatches on the clicked view id. The search entry passes enterType 1, and the city label
     * opens the city list with request code 1001, which onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("enterType", 1);
                startActivity(intent);
                break;
            case R.id.tv_sign_home:
                // Signing in needs a user id. When MothApp has none, the login screen opens
                // instead, and the user must tap again after logging in.
                if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                } else
                    signin();

                break;
            case R.id.tv_city_home:
                Intent intent1 = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent1, 1001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for the city request code with a non-null "city" extra, so a cancelled pick
        // that returns no data changes nothing.
        if (requestCode == 1001 && data != null && data.getExtras() != null
                && data.getExtras().getString("city") != null) {
            String city = data.getExtras().getString("city");
            // Only the label uses the returned name. The requests below read the city id from
            // MothApp, not from this extra, and the banner is not reloaded here as it is in
            // onRefresh.
            tv_city_home.setText(city);
            mainList();
            month();
            recommendSitter();
            recommendMerchandise();
            recommendschool();
        }
    }

    /**
     * Sends the user id to the sign-in endpoint. On status "1" it marks the label as claimed and
     * stores today's date in MothApp, so the next first creation starts in the claimed state
     * through the check in init. Any other status shows the server's "statusinfo" text.
     */
    private void signin() {
        Map<String, String> map = new HashMap<>();
        map.put("id", MothApp.getInstance().getUid());
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(),
                "http://203.0.113.1:8080/CloudService/public/public!signin", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // This log line reuses the merchandise tag, so sign-in responses show up
                        // in the log under that name.
                        Log.e("tag", "recommendMerchandise========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getString("status").equals("1")) {
                                // The application context is used for toasts, so they can still
                                // show if the fragment is detached when the response arrives.
                                Toast.makeText(MothApp.getInstance(), "福利领取成功,+100积分", Toast.LENGTH_SHORT).show();
                                tv_sign_home.setText("已领");
                                tv_sign_home.setClickable(false);
                                MothApp.getInstance().setSignin(DateUtill.GetNowDate());
                            } else
                                Toast.makeText(MothApp.getInstance(), jsonObject.getString("statusinfo"), Toast.LENGTH_SHORT).show();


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
     * Sends the same banner and data requests as init. The indicator is switched off right after
     * they are issued, whether or not an exception was caught, and none of the callbacks touch it.
     */
    @Override
    public void onRefresh() {
        try {
            HttpUtil.getBanner(getActivity(), "1", viewpager_banner_home, null);
            mainList();
            month();
            recommendSitter();
            recommendschool();
            recommendMerchandise();
        } catch (Exception e) {
            swi_home.setRefreshing(false);
        }

        swi_home.setRefreshing(false);
    }

    /**
     * Turns pull-to-refresh off while a finger moves on either pager and back on at up or cancel,
     * so a horizontal drag with some vertical motion does not start a refresh.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                swi_home.setEnabled(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                swi_home.setEnabled(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 设置不可滑动
                swi_home.setEnabled(false);
                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the pager still receives it and scrolls.
        return false;
    }

    /**
     * 更新检查
     */
    private void update() {
        // Sends the app version from MothApp. A status of "1" means the server returned a "result"
        // object with "content", "url" and "is_constraint" fields, which build the dialog below.
        Map<String, String> map = new HashMap<>();
        map.put("version", MothApp.getInstance().getVersion(getActivity()));
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(),
                "http://203.0.113.1:8080/CloudService/public/public!update", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "update========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // The getActivity() check skips the dialog when the fragment is no
                            // longer attached at response time, since building it needs an
                            // activity context.
                            if (jsonObject.getString("status").equals("1") && getActivity() != null) {
                                final JSONObject result = jsonObject.getJSONObject("result");
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("新版本")
                                        .setMessage(result.getString("content"))
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // The positive button opens the returned url with
                                                    // ACTION_VIEW. A missing "url" is swallowed, so the
                                                    // tap just closes the dialog.
                                                    Uri uri = Uri.parse(result.getString("url"));
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(intent);
                                                } catch (JSONException e) {
                                                }
                                            }
                                        })
                                        .setNegativeButton(result.getString("is_constraint").equals("1") ? null : "取消", null)
                                        .create();

                                // In the constrained case, outside touches do not cancel the
                                // dialog, and the key listener returns true for every key,
                                // including back. The dialog can then only be left through the
                                // positive button.
                                if (result.getString("is_constraint").equals("1"))
                                {
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            return true;
                                        }
                                    });
                                }
                                alertDialog.show();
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

}
