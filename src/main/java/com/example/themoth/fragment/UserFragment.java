/*
 * Shows the user's profile panel and sends taps on its entries to other screens, or to login when
 * no user id is stored. The view is inflated and wired once, then reused on later onCreateView
 * calls. Each onResume checks the uid held by MothApp. Without one it shows a login prompt and the
 * default avatar and hides the points line. With one, getInfo fills in the avatar, name and points
 * and stores the returned username in MothApp as the phone number. onClick chooses one intent per
 * view id and starts it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.MothApp;
import com.example.activity.AddressListActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MyCollectionActivity;
import com.example.activity.MyFollowActivity;
import com.example.activity.SettingActivity;
import com.example.activity.UserInfoActivity;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themoth.view.CircleImageView;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated view cached for the fragment's lifetime; null until the first onCreateView.
     */
    View    rootView;


    RelativeLayout rl_user_setting;

    TheMonthHttpRequestInterface theMonthHttpRequestInterface;


    CircleImageView          cv_header;
    TextView                 tv_name;
    TextView                 tv_signature;

    RelativeLayout iv_my_gz;
    RelativeLayout rl_my_collection;
    RelativeLayout rl_address;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Detaches the cached view from its previous container so it can be returned and attached
        // again.
        if(rootView!=null){
            ViewGroup p = (ViewGroup) rootView.getParent();
            if(p!=null){
                p.removeView(rootView);
            }

        }else {
            rootView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user,null);
            // initView must run first, because init sets listeners on views that initView looks
            // up.
            initView(rootView);
            init();
        }

        return rootView ;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
            // A fixed prompt replaces the name while nobody is signed in.
            tv_name.setText("立即登录");

            cv_header.setImageResource(R.mipmap.header_default);
            tv_signature.setVisibility(View.GONE);
        }else {
            getInfo();
        }
    }

    private void getInfo() {
        // Sends no parameter map; the response is handled by the two methods below.
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(getActivity(), "http://203.0.113.10:8080/CloudService/user/user!info", null, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {

                Log.e("tag", "sitterInfo========" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The "info" object is required; if it is missing, getJSONObject throws, the
                    // exception is caught below, and no view changes.
                    JSONObject resultObject = jsonObject.getJSONObject("info");
                    // optString gives an empty string when "head" is absent, and the image loader
                    // fills the header asynchronously.
                    ImageLoader.getInstance().displayImage(resultObject.optString("head"), cv_header);


                    // Falls back to the stored phone number when the nickname is empty or is the
                    // literal text "null", which is what optString returns for a JSON null.
                    if (!StringUtil.isEmpty(resultObject.optString("nickname"))  && !resultObject.optString("nickname").equals("null")){
                        tv_name.setText(resultObject.optString("nickname"));
                    }else{
                        // Reads the phone number before the username below is stored, so it shows
                        // whatever MothApp held before this response.
                        tv_name.setText(MothApp.getInstance().getPhonenum());
                    }
                    tv_signature.setVisibility(View.VISIBLE);
                    // Points followed by a fixed suffix; a missing "integral" becomes an empty
                    // string, leaving only the suffix.
                    tv_signature.setText(resultObject.optString("integral") + "积分");
                    // getString throws if "username" is missing. The views above are already
                    // updated by then, and the exception is caught below.
                    MothApp.getInstance().setPhonenum(resultObject.getString("username"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String fail) {

            }
        });


    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View rootView) {

        rl_user_setting = (RelativeLayout) rootView.findViewById(R.id.rl_user_setting);
        cv_header = (CircleImageView) rootView.findViewById(R.id.cv_header);

        tv_name = (TextView) rootView.findViewById(R.id.tv_name);

        tv_signature = (TextView) rootView.findViewById(R.id.tv_signature);


        iv_my_gz = (RelativeLayout) rootView.findViewById(R.id.iv_my_gz);
        rl_my_collection = (RelativeLayout) rootView.findViewById(R.id.rl_my_collection);
        rl_address = (RelativeLayout) rootView.findViewById(R.id.rl_address);

        // The header's click listener is registered here and the other four in init; all five lead
        // to onClick.
        cv_header.setOnClickListener(this);

    }

    private void init() {
        rl_user_setting.setOnClickListener(this);
        iv_my_gz.setOnClickListener(this);
        rl_my_collection.setOnClickListener(this);
        rl_address.setOnClickListener(this);


        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(getActivity(), getActivity().getSupportFragmentManager());

    }



    @Override
    public void onClick(View v) {

        Intent intent = null;
        // Four entries require a uid and open the login screen when it is empty; settings opens
        // whether or not anyone is signed in.
        switch (v.getId()) {

            case R.id.rl_address:

                if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(),AddressListActivity.class);
                }

                break;
            case R.id.cv_header:

                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), UserInfoActivity.class);

                }

                break;

            case R.id.iv_my_gz:

                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                        intent = new Intent(getActivity(), MyFollowActivity.class);
                }

                break;

            case R.id.rl_my_collection:
                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    intent = new Intent(getActivity(), LoginActivity.class);
                }else {
                    intent = new Intent(getActivity(), MyCollectionActivity.class);
                }


                break;
            case R.id.rl_user_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
        }
        // Starts the intent chosen by the matching case.
        startActivity(intent);


    }



}
