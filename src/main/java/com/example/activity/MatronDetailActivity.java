/*
 * Shows a detail page for one sitter entry, identified by the "id" and "price_id" extras of the
 * launching intent. Each onResume reads those extras and sends three requests: the price list, the
 * sitter info and the comment list. The info response fills the name, rating, address, photo,
 * follow icon and content blocks, and its is_open flag decides what the reserve button does. The
 * price response builds the PriceDialog. Picking a price in that dialog comes back through
 * callBack, which stores the new priceId and requests the info again. Taps all go through
 * onViewClick, which may start one screen at its end.
 */
package com.example.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.bean.MaternityHotelsDetailBean;
import com.example.bean.MaternityHotelsPriceBean;
import com.example.dialog.PriceDialog;
import com.example.dialog.ShareDialog;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.HttpUtil;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the PriceDialog's callback target, so a price chosen in the dialog flows back into this
 * activity's fields and labels.
 */
public class MatronDetailActivity extends BaseActivity implements PriceDialog.PriceDialogCallBack{
    RelativeLayout rl_pl_bg;
    RelativeLayout rl_pl;
    LinearLayout ll_submit;
    EditText edit_pl;
    ScrollView sc_activity;
    ImageView iv_fasong;
    ImageView iv_guanzhu;
    ImageView iv_share;
    RelativeLayout rl_price;
    TextView tv_name;
    TextView tv_show_price;
    TextView tv_address;
    ImageView iv_matron_detail;
    TextView tv_show_pl_num;
    RelativeLayout rl_pl_num;
    LinearLayout ll_content;
    LinearLayout ll_back;
    Button btn_reserve;
    TextView tv_pl;
    TextView iv_comment_submit;
    LinearLayout ll_content_comment;
    RatingBar rb_maternityhotels_adapter;
    RelativeLayout rl_msjprice;
    TextView tv_show_msjprice;
    TextView tv_integral;
    /**
     * Set only by a successful sitterInfo response and null until then. Because the check uses
     * "0".equals(is_open), a tap before the response arrives takes the login or reserve path, not
     * the call path.
     */
    String is_open;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    PriceDialog priceDialog;
    ShareDialog shareDialog;
    String id;
    /**
     * Starts as the "price_id" extra and is replaced by callBack. It is sent with every sitterInfo
     * request and passed to MatronReserveActivity as "priceId".
     */
    String priceId;
    /**
     * The same type value is used to load comments, to post a comment and to open CommentActivity,
     * so all three refer to one comment category.
     */
    String commentType = "6";

    @Override
    protected int setContentView() {
        // The view IDs looked up in onFindViewById must exist in this layout, or the lookups
        // return null and onInit fails when it sets listeners.
        return R.layout.activity_matrondetail;
    }

    @Override
    protected void onFindViewById() {
        // onInit calls methods on these fields, so this binding has to happen before onInit runs.
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_matron_detail = (ImageView) findViewById(R.id.iv_matron_detail);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_show_price = (TextView) findViewById(R.id.tv_show_price);
        rb_maternityhotels_adapter = (RatingBar) findViewById(R.id.rb_maternityhotels_adapter);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
        btn_reserve = (Button) findViewById(R.id.btn_reserve);
        iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
        rl_pl = (RelativeLayout) findViewById(R.id.rl_pl);
        tv_pl = (TextView) findViewById(R.id.tv_pl);
        rl_pl_bg = (RelativeLayout) findViewById(R.id.rl_pl_bg);
        edit_pl = (EditText) findViewById(R.id.edit_pl);
        iv_fasong = (ImageView) findViewById(R.id.iv_fasong);
        rl_pl_num = (RelativeLayout) findViewById(R.id.rl_pl_num);
        tv_show_pl_num = (TextView) findViewById(R.id.tv_show_pl_num);
        sc_activity = (ScrollView) findViewById(R.id.sc_activity);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_show_msjprice = (TextView) findViewById(R.id.tv_show_msjprice);
        iv_comment_submit = (TextView) findViewById(R.id.iv_comment_submit);
        ll_content_comment = (LinearLayout) findViewById(R.id.ll_content_comment);
        rl_msjprice = (RelativeLayout) findViewById(R.id.rl_msjprice);
        tv_integral =(TextView)findViewById(R.id.tv_integral);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        // The request helper gets the activity and its fragment manager. Every clickable view
        // below is given this activity as its listener, which is how taps reach onViewClick.
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this,getSupportFragmentManager());
        iv_guanzhu.setOnClickListener(this);
        btn_reserve.setOnClickListener(this);
        iv_guanzhu.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_pl_num.setOnClickListener(this);
        iv_fasong.setOnClickListener(this);
        tv_pl.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        rl_msjprice.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // This runs on every return to the screen, for example coming back from login or from the
        // reserve page. All three requests are sent again each time, which refreshes the follow
        // state, the prices and the comments. With no extras, nothing loads and id stays null.
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            id = bundle.getString("id");
            priceId = bundle.getString("price_id");
            listPrice(id);
            sitterInfo(id);
            HttpUtil.getcomment(this,id,commentType,ll_content_comment,tv_show_pl_num);
        }
    }

    @Override
    protected void onViewClick(View view) {
        // Most branches only pick an intent, and the single startActivity at the end launches it.
        // Branches that leave intent null start nothing.
        Intent intent = null;
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_submit:
                intent = new Intent(this,RebateActivity.class);
                break;
            case R.id.tv_address://打开地图
                // An empty address is skipped. Otherwise a geo query such as geo:0,0?q=<encoded
                // address> asks any map app to search for the text. If no app can handle it,
                // startActivity throws, and the catch shows a toast instead.
                if(!StringUtil.isEmpty(tv_address.getText().toString())){
                    try{
                        Uri mUri = Uri.parse("geo:0,0?q="+Uri.encode(tv_address.getText().toString()));
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    }catch (Exception e){
                        Toast.makeText(this,"未安装地图软件",Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.rl_price:
                // priceDialog exists only after listPrice has received a non-empty list, so a tap
                // before that does nothing.
                if(priceDialog!=null){
                    priceDialog.show();
                }
                break;
            case R.id.btn_reserve:
                // When is_open is "0", the button places a phone call. Without CALL_PHONE
                // permission the method returns early with a toast, so the intent is never
                // started. Otherwise a user who is not logged in is sent to login, and a logged-in
                // user goes to the reserve screen with the current id and priceId.
                if("0".equals(is_open)){//弹出号码
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this,"无拨打电话权限，请到权限管理开启！",Toast.LENGTH_SHORT).show();
                        return ;
                    }
                }else{
                    if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                        intent = new Intent(this,LoginActivity.class);
                    }else{
                        intent = new Intent(this,MatronReserveActivity.class);
                        intent.putExtra("id",id);
                        intent.putExtra("priceId",priceId);
                    }
                }

                break;
            case R.id.iv_guanzhu:
                // Following needs a user id, because follow() sends it as user_id.
                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    intent = new Intent(this,LoginActivity.class);
                }else{
                    follow(id);
                }
                break;
            case R.id.iv_share:
                // The share dialog is created on the first tap and reused after that.
                if(shareDialog == null){
                    shareDialog = new ShareDialog();
                }

                shareDialog.show(getSupportFragmentManager(),"");
                break;
            case R.id.tv_pl:
                // Swaps the comment bar for the input panel, focuses the text field and forces the
                // soft keyboard open. The back key in onKeyDown swaps the panels back.
                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    intent = new Intent(this,LoginActivity.class);
                }else{
                    rl_pl.setVisibility(View.GONE);
                    rl_pl_bg.setVisibility(View.VISIBLE);
                    edit_pl.setFocusable(true);
                    edit_pl.setFocusableInTouchMode(true);
                    edit_pl.requestFocus();
                    InputMethodManager imm = (InputMethodManager) edit_pl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit_pl, InputMethodManager.SHOW_FORCED);
                }
                break;
            case R.id.rl_pl_num:
                intent = new Intent(this,CommentActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("type",commentType);
                break;
            case R.id.iv_fasong://评论
                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    intent = new Intent(this, LoginActivity.class);
                }else{
                    // Blank input only shows a toast. Non-empty text is posted by comment().
                    if(StringUtil.isEmpty(edit_pl.getText().toString())){
                        Toast.makeText(this,"请输入要评论的内容",Toast.LENGTH_SHORT).show();
                    }else{
                        comment(edit_pl.getText().toString());
                    }
                }
                break;
            case R.id.rl_msjprice:
                // This call does not depend on is_open. It starts the intent itself and returns,
                // so the shared launch at the end is not reached.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"无拨打电话权限，请到权限管理开启！",Toast.LENGTH_SHORT).show();
                    return ;
                }
                startActivity(intent);
                return;
        }
        if(intent!=null){
            startActivity(intent);
        }
    }

    /**
     * Sends id and priceId. The reply is read as result.info for the fields, result.list for the
     * content blocks and result.follow for the icon. Any missing key throws JSONException and
     * stops the rest of the update, so a missing "follow" also leaves the is_open branch unrun.
     */
    private void sitterInfo(String id){
        final Map<String, String> map = new HashMap<>();
        map.put("id",id);
        map.put("price_id",priceId);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/info/info!sitter",map,false,false,new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","sitterInfo========"+content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONObject result = jsonObject.getJSONObject("result");
                    JSONObject info = result.getJSONObject("info");
                    tv_name.setText(info.getString("name"));
                    is_open = info.getString("is_open");
                    // getString either returns a value or throws, so this check in effect skips an
                    // empty level. getLong gives a whole number, so "4" sets four stars.
                    if(info.getString("level")!=null&&!info.getString("level").equals("")){
                        rb_maternityhotels_adapter.setRating(info.getLong("level"));
                    }

                    tv_address.setText(info.getString("address"));
                    ImageLoader.getInstance().displayImage(info.getString("url"), iv_matron_detail);
                    List<MaternityHotelsDetailBean> list = JSON.parseArray(result.getJSONArray("list").toString(),MaternityHotelsDetailBean.class);
                    addContent(list);
                    // Only "1" changes the icon, to the collected one. Any other value leaves the
                    // current icon in place.
                    if(result.getString("follow").equals("1")){
                        iv_guanzhu.setImageResource(R.mipmap.ic_collection);
                    }
                    // is_open "0" marks the item as not yet open, shows a status label and turns
                    // the reserve button into a grey contact button. Any other value shows the
                    // submit row instead.
                    if(is_open.equals("0")){//未开通
                        tv_integral.setText("暂未开通");
                        btn_reserve.setBackgroundColor(getResources().getColor(R.color.bg));
                        btn_reserve.setText("联系客服");
                        btn_reserve.setTextColor(getResources().getColor(R.color.black));
                    }else{
                        ll_submit.setVisibility(View.VISIBLE);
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
     * Requests the price list with type "1". The first entry becomes the default price shown, and
     * a new PriceDialog built from the full list replaces any earlier one on each response.
     */
    private void listPrice(String id){
        final Map<String, String> map = new HashMap<>();
        map.put("id",id);
        map.put("type","1");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/list/list!price",map,false,false,new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","listPrice========"+content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    List<MaternityHotelsPriceBean> list = JSON.parseArray(jsonObject.getJSONArray("result").toString(),MaternityHotelsPriceBean.class);
                    if(list!=null&&list.size()>0){
                        // A price of 3000 is shown as "￥3000元". The offline price label below uses
                        // the same format.
                        tv_show_price.setText("￥"+list.get(0).getPrice()+"元");
                        priceDialog = new PriceDialog(MatronDetailActivity.this,list,MatronDetailActivity.this);
                        tv_show_msjprice.setText("￥"+list.get(0).getOfflineprice()+"元");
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
     * Clears the container and rebuilds it in list order. Type "0" adds a text block, and type "1"
     * adds an image 500 px high, center-cropped, loaded from the content URL. Entries of any other
     * type are skipped. A null list leaves the old content in place.
     */
    private void addContent(List<MaternityHotelsDetailBean> list){
        if (list !=null){
            ll_content.removeAllViews();
            for(int i = 0 ; i < list.size() ;i++){
                if(list.get(i).getType().equals("0")){
                    TextView textView = new TextView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 20;
                    textView.setLayoutParams(layoutParams);
                    textView.setText(list.get(i).getContent());
                    ll_content.addView(textView);
                }else if(list.get(i).getType().equals("1")){
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 500);
                    layoutParams.topMargin = 20;
                    imageView.setLayoutParams(layoutParams);
                    ImageLoader.getInstance().displayImage(list.get(i).getContent(), imageView);
                    ll_content.addView(imageView);
                }

            }
        }
    }

    /**
     * Sends user_id, id and type "2". The reply's "follow" field gives the new state: "1" shows a
     * followed toast and the collected icon, and any other value shows an unfollowed toast and the
     * empty icon. One endpoint therefore serves both follow and unfollow.
     */
    private void follow(String id){
        final Map<String, String> map = new HashMap<>();
        map.put("user_id", MothApp.getInstance().getUid());
        map.put("id",id);
        map.put("type","2");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/public/public!follow",map,false,false,new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","monthInfo========"+content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject.getString("follow").equals("1")) {
                        Toast.makeText(MatronDetailActivity.this,"关注成功",Toast.LENGTH_SHORT).show();
                        iv_guanzhu.setImageResource(R.mipmap.ic_collection);
                    }else{
                        Toast.makeText(MatronDetailActivity.this,"已取消关注",Toast.LENGTH_SHORT).show();
                        iv_guanzhu.setImageResource(R.mipmap.ic_nocollection);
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
     * The first back press while the comment panel is open only closes the panel. Otherwise it
     * finishes the activity. Repeated back events from a held key, and all other keys, go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(rl_pl_bg.getVisibility()==View.VISIBLE){
                rl_pl.setVisibility(View.VISIBLE);
                rl_pl_bg.setVisibility(View.GONE);
            }else{
                finish();
            }

            isBack=true;
        }else{
            isBack = super.onKeyDown(keyCode,event);
        }
        return isBack;
    }

    /**
     * Posts the text with the current id and comment type. Status "1" shows a success toast. Any
     * other status shows the server's statusinfo text.
     */
    private void comment(String content){
        final Map<String, String> params = new HashMap<>();
        params.put("id",id);
        params.put("type",commentType);
        params.put("content",content);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.10:8080/CloudService/forum/forum!comment",params,false,false,new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String content) {
                Log.e("tag","praise========"+content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject.getString("status").equals("1")){
                        Toast.makeText(MatronDetailActivity.this,"发表成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MatronDetailActivity.this,jsonObject.getString("statusinfo"),Toast.LENGTH_SHORT).show();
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
     * Called by PriceDialog with the chosen price. It updates both price labels, stores the new
     * priceId for reservations, then calls sitterInfo again so the info is fetched for that
     * price_id.
     */
    @Override
    public void callBack(MaternityHotelsPriceBean priceBean) {
        tv_show_price.setText("￥"+priceBean.getPrice()+"元");
        tv_show_msjprice.setText("￥"+priceBean.getOfflineprice()+"元");
        priceId = priceBean.getId();
        sitterInfo(id);
    }
}
