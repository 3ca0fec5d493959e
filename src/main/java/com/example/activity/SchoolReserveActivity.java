/*
 * Confirms a school reservation and starts payment for it. On start it reads "id" and "priceId"
 * from the launching intent and requests the school's details, which fill the name, business,
 * address, deposit, image and booker block. The user picks a start date with a slide picker, a
 * payment method and an optional message. The confirm view checks that a date is set, then posts
 * the reservation. The returned order id and type "4" are stored on the MothApp singleton and
 * passed to PayUtil. The address id comes from the detail response or from a request-code-0
 * activity result, and whichever arrived last is the one submitted.
 */
package com.example.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.bean.SchoolReserveResult;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.time.SlideDateTimeListener;
import com.example.time.SlideDateTimePicker;
import com.example.util.PayUtil;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolReserveActivity extends BaseActivity {
    TextView tv_name, tv_address_zx, tv_address, tv_name_ydr, tv_address_ydr, tv_phonenum_ydr, tv_show_deposit,
            tv_yd,tv_show_time;
    ImageView iv_reserve;
    RelativeLayout rl_start_time,rl_zfb,rl_weixin;
    EditText edit_ly;
    CheckBox cb_zfb,cb_wx;
    /**
     * Both come from the intent extras and are sent with the detail and submit requests. Without
     * extras they stay null and no detail request is made.
     */
    String id,priceId;
    /**
     * Set by the detail response or by onActivityResult. When it is empty, the booker block only
     * shows a prompt to choose an address.
     */
    String address_id;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    /**
     * Formats the picked Date as day only and drops the time of day, so begin_time is sent as a
     * yyyy-MM-dd string.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");//日期格式
    /**
     * Starts at "1", so submitting without touching either payment row uses that method.
     */
    String pay_type="1";//1支付宝 2 微信
    @Override
    protected int setContentView() {
        return R.layout.activity_schoolreserve;
    }

    @Override
    protected void onFindViewById() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address_zx = (TextView) findViewById(R.id.tv_address_zx);
        iv_reserve = (ImageView) findViewById(R.id.iv_reserve);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name_ydr = (TextView) findViewById(R.id.tv_name_ydr);
        tv_phonenum_ydr = (TextView) findViewById(R.id.tv_phonenum_ydr);
        tv_address_ydr = (TextView) findViewById(R.id.tv_address_ydr);
        tv_show_deposit = (TextView) findViewById(R.id.tv_show_deposit);
        tv_yd = (TextView) findViewById(R.id.tv_yd);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        tv_show_time=(TextView) findViewById(R.id.tv_show_time);
        edit_ly=(EditText) findViewById(R.id.edit_ly);
        rl_zfb=(RelativeLayout) findViewById(R.id.rl_zfb);
        rl_weixin=(RelativeLayout) findViewById(R.id.rl_weixin);
        cb_zfb=(CheckBox) findViewById(R.id.cb_zfb);
        cb_wx=(CheckBox) findViewById(R.id.cb_wx);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        titleAdapter("确认预定", true, false);
        tv_address.setOnClickListener(this);
        tv_yd.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        // Built before indentSchool runs, because both requests go through this helper.
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        if(getIntent().getExtras()!=null) {
            id = getIntent().getExtras().getString("id");
            priceId=getIntent().getExtras().getString("priceId");
            indentSchool();
        }


    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            // The two payment rows act as a radio pair. Each click checks one box, clears the
            // other and sets pay_type, so the boxes and pay_type stay in step only through these
            // clicks.
            case R.id.rl_zfb:
                cb_zfb.setChecked(true);
                cb_wx.setChecked(false);
                pay_type="1";
                break;
            case R.id.rl_weixin:
                cb_zfb.setChecked(false);
                cb_wx.setChecked(true);
                pay_type="2";
                break;
            case R.id.tv_yd:
                // The start date is the only input checked here. The message may be empty, and
                // address_id is sent as it stands.
                if(StringUtil.isEmpty(tv_show_time.getText().toString())) {
                    Toast.makeText(this, "请选择入学时间", Toast.LENGTH_SHORT).show();
                } else {
                    schoolsubmit();
                }
                break;
            case R.id.tv_address:
                if(!StringUtil.isEmpty(tv_address.getText().toString())) {
                    try{
                        // A geo:0,0?q= URI asks a map app to search for the address text.
                        // Uri.encode keeps spaces and non-ASCII characters intact. If no app
                        // handles ACTION_VIEW, startActivity throws and the catch shows the
                        // no-map-app toast.
                        Uri mUri = Uri.parse("geo:0,0?q="+Uri.encode(tv_address.getText().toString()));
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    }catch (Exception e){
                        Toast.makeText(this, "未安装地图软件", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_start_time:
                // The picker opens at the current date, and the chosen value arrives in
                // listener.onDateTimeSet.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
        }
    }
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // This is the only place the date label is written, so a successful submit always
            // carries a picker-formatted date.
            tv_show_time.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel() {
        }
    };
    //详情接口
    private void indentSchool(){
        Map<String,String> params=new HashMap<String,String>();
        params.put("id",id);
        params.put("price_id",priceId);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/indent/indent!school", params, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","indentSchool========"+content);
                try{
                    JSONObject object  = new JSONObject(content);
                    // Only the "result" object is mapped to SchoolReserveResult by fastjson. A
                    // missing "result" key throws JSONException, which is printed, and the views
                    // keep their layout text.
                    SchoolReserveResult result = JSON.parseObject(object.getJSONObject("result").toString(),SchoolReserveResult.class);
                    if (result != null) {
                        tv_name.setText(result.getSchool().getName());
                        tv_address_zx.setText(result.getSchool().getBusiness());
                        tv_address.setText(result.getSchool().getAddress());
                        address_id=result.getUser().getAddress_id();
                        // With no saved address, only the name label changes, to a prompt; the
                        // phone and address views are left as they are.
                        if(StringUtil.isEmpty(address_id)){
                            tv_name_ydr.setText("请选择地址");
                        }else{
                            tv_name_ydr.setText("预定人："+result.getUser().getName());
                            tv_phonenum_ydr.setText(result.getUser().getPhone());
                            tv_address_ydr.setText(result.getUser().getAddress());
                        }
                        tv_show_deposit.setText(result.getSchool().getPrice());
                        // ImageLoader fetches the picture asynchronously, and the callback does
                        // not wait for it.
                        ImageLoader.getInstance().displayImage(result.getSchool().getUrl(),iv_reserve);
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-code-0 result carries name, phone, address and id extras. Its id replaces the
        // one from the detail response, so the newest choice is submitted.
        if (requestCode == 0) {
            if (data != null && data.getExtras() != null) {
                tv_name_ydr.setText("预定人："+data.getExtras().getString("name"));
                tv_phonenum_ydr.setText(data.getExtras().getString("phone"));
                tv_address_ydr.setText(data.getExtras().getString("address"));
                address_id=data.getExtras().getString("id");
            }
        }
    }
    private void schoolsubmit(){
        // The payload repeats the detail request's id and price_id and adds the date, message,
        // address, payment method and a fixed type "4".
        Map<String,String> params=new HashMap<String,String>();
        params.put("id",id);
        params.put("begin_time",tv_show_time.getText().toString());
        params.put("message",edit_ly.getText().toString());
        params.put("address_id",address_id);
        params.put("pay_type",pay_type);
        params.put("price_id",priceId);
       params.put("type","4");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/indent/indent!schoolsubmit", params, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","indentSchool========"+content);
                try{
                    JSONObject object = new JSONObject(content);
                    // The server returns the new order id as the plain string value of "result".
                    String orderId = object.getString("result");
                    String type="4";
                    // The order id and type are kept on the app singleton, so they stay available
                    // after this callback ends.
                    MothApp.getInstance().orderId=orderId;
                    MothApp.getInstance().type=type;
                    PayUtil payUtil=new PayUtil();
                    // pay_type is read when the response arrives, so a payment row tapped while
                    // the request is in flight changes the method used.
                    payUtil.pay(SchoolReserveActivity.this,pay_type,type,orderId);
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
