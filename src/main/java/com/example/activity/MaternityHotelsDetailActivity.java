/*
 * Shows one maternity hotel's detail screen, identified by the "id" and "price_id" intent extras.
 * Each time it resumes it sends three requests: the info request fills the name, rating, address,
 * image and content blocks and sets is_open; the price request fills the prices and builds the
 * price dialog; and a comment loader fills the comment list. The fields id, priceId and is_open
 * are shared between these callbacks and the click handler. is_open decides whether the reserve
 * button books or places a phone call. Picking a price in the dialog calls callBack, which stores
 * the new priceId and fetches the info again.
 */
package com.example.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
 * 月子酒店详情
 */
public class MaternityHotelsDetailActivity extends BaseActivity implements PriceDialog.PriceDialogCallBack {

    /**
     * Tapping it finishes the activity.
     */
    LinearLayout ll_back;
    //价格选择弹窗
    PriceDialog priceDialog;
    /**
     * Created on the first share tap and reused after that.
     */
    ShareDialog shareDialog;
    /**
     * 接口加载类
     */
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    LinearLayout ll_content;
    ImageView iv_matron_detail;//内容的图片
    TextView tv_name;//名称
    TextView tv_show_price;//价格

    RatingBar rb_maternityhotels_adapter;//星级

    ImageView iv_guanzhu;//关注
    Button btn_reserve;//预约
    ImageView iv_share;//分享
    RelativeLayout rl_pl;//评论
    TextView tv_pl;//评论
    RelativeLayout rl_pl_bg;//背景
    EditText edit_pl;//输入框
    ImageView iv_fasong;//发送

    RelativeLayout rl_pl_num;//评论数背景
    TextView tv_show_pl_num;//评论数
    ScrollView sc_activity;
    TextView tv_address;//地址
    RelativeLayout rl_price;//价格
    /**
     * Item id read from the "id" extra, sent with every request on this screen.
     */
    String id;
    /**
     * Starts as the "price_id" extra and is replaced by callBack when the user picks a price. It
     * is passed to ReserveActivity as "priceId".
     */
    String priceId;
    /**
     * Null until the first info response arrives. The value "0" turns the reserve button into a
     * phone-call button.
     */
    String is_open;
    /**
     * Tapping it places the same phone call as the reserve button does in the "0" case.
     */
    RelativeLayout rl_msj_price;
    TextView tv_show_msjprice;//线下价格
    LinearLayout ll_content_comment;
    TextView iv_comment_submit;

    /**
     * 评论类型
     */
    String commentType = "6";
    /**
     * Made visible only when the info response gives an is_open other than "0".
     */
    LinearLayout ll_submit;//立即返利
    /**
     * Gets a fixed notice when is_open is "0".
     */
    TextView tv_integral;

    /**
     * Layout resource whose views onFindViewById looks up.
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_detail_maternityhotels;
    }

    /**
     * onInit calls setOnClickListener on these fields, so any id missing from the layout would
     * make that call throw NullPointerException.
     */
    @Override
    protected void onFindViewById() {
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
        ll_content_comment = (LinearLayout) findViewById(R.id.ll_content_comment);
        iv_comment_submit = (TextView) findViewById(R.id.iv_comment_submit);
        rl_msj_price = (RelativeLayout) findViewById(R.id.rl_msj_price);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
    }

    /**
     * Left empty because onInit registers the listeners itself.
     */
    @Override
    protected void onClickListener() {

    }

    /**
     * Creates the request helper used by listPrice, sitterInfo, follow and comment, then registers
     * this activity as the click listener of each tappable view.
     */
    @Override
    protected void onInit() {
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this , getSupportFragmentManager());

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
        rl_msj_price.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
    }

    /**
     * Runs each time the screen becomes visible, so info, prices and comments are fetched again
     * after returning from any activity started here. priceId is re-read from the extras, so a
     * price chosen in the dialog lasts only until the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without extras nothing is loaded and the views keep their layout defaults.
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("id");
            priceId = getIntent().getExtras().getString("price_id");
            sitterInfo(id, priceId);
            listPrice(id);
            // Given the comment container and the count view, plus the same commentType that
            // comment() and CommentActivity use.
            HttpUtil.getcomment(this , id , commentType , ll_content_comment , tv_show_pl_num);
        }

    }

    /**
     * Each case either acts and returns, or sets intent and breaks so the shared startActivity at
     * the end launches it.
     */
    @Override
    protected void onViewClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_submit:
                // Started without extras.
                intent = new Intent(this, RebateActivity.class);

                break;
            case R.id.tv_address:
                //打开地图方式
                if (!StringUtil.isEmpty(tv_address.getText().toString())) {
                    try {
                        // A geo URI with coordinates 0,0 and a q parameter asks a map app to
                        // search for the address text. Uri.encode escapes spaces and non-ASCII
                        // characters in the query.
                        Uri mUri = Uri.parse("geo:0,0?q=" + Uri.encode(tv_address.getText().toString()));
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the geo URI, and that exception lands here.
                        Toast.makeText(this, "未安装地图软件", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return;
                }
                break;
            case R.id.rl_price:
                //显示时间价格
                if (priceDialog != null) {
                    priceDialog.show();
                }
                return;
            case R.id.rl_msj_price:
                //拨打电话，需要拨号权限
                Intent intent1 = new Intent(Intent.ACTION_CALL , Uri.parse("tel:4000000000"));
                // ACTION_CALL needs CALL_PHONE at runtime. Without it only a toast is shown and no
                // call intent is sent.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"无拨打电话权限，请到权限管理开启！",Toast.LENGTH_SHORT).show();
                    return;
                }

                startActivity(intent1);
                return;
            case R.id.btn_reserve:
                // Before the info response arrives is_open is null, so "0".equals(is_open) is
                // false and the normal reservation flow below runs.
                if("0".equals(is_open)){
                    //拨打电话，需要拨号权限
                    intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:4000000000"));

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this,"无拨打电话权限，请到权限管理开启！",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    startActivity(intent);
                    return;
                }

                //预约
                if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    intent = new Intent(this, ReserveActivity.class);
                    intent.putExtra("id" , id);
                    intent.putExtra("priceId" , priceId);
                }
                break;
            case R.id.iv_guanzhu:
                //关注
                if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    //关注
                    follow(id);
                    return;
                }
                break;
            case R.id.iv_share:
                if (shareDialog == null) {
                    shareDialog = new ShareDialog();
                }
                shareDialog.show(getSupportFragmentManager(), "");
                return;
            case R.id.rl_pl_num:
                //全部评论
                intent = new Intent(this , CommentActivity.class);
                intent.putExtra("id" , id);
                intent.putExtra("type" , commentType);
                break;
            case R.id.iv_fasong:
                //提交评论
                if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    // Empty input only shows a toast. Non-empty input is posted and the box keeps
                    // its text.
                    if (StringUtil.isEmpty(edit_pl.getText().toString())) {
                        Toast.makeText(this, "请输入要评论的内容", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        comment(edit_pl.getText().toString());
                        return;
                    }

                }
                break;
            case R.id.tv_pl:
                if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    // Swaps the comment bar for the input panel. onKeyDown swaps them back.
                    rl_pl.setVisibility(View.GONE);
                    rl_pl_bg.setVisibility(View.VISIBLE);
                    edit_pl.setFocusable(true);
                    edit_pl.setFocusableInTouchMode(true);
                    edit_pl.requestFocus();

                    //强制弹出软键盘
                    InputMethodManager imm = (InputMethodManager) edit_pl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard right away, since requestFocus alone may not
                    // show it.
                    imm.showSoftInput(edit_pl, InputMethodManager.SHOW_FORCED);
                    return;
                }
                break;
            default:
                break;
        }

        // Only cases that set intent and break reach this point.
        if (intent != null) {
            startActivity(intent);
        }


    }

    /**
     * 获取价格列表
     */
    private void listPrice(final String id) {


        // Sends the item id with type "2" to the price-list endpoint.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", "2");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/list/list!price", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "listPrice========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // fastjson maps each element of the "result" array to a
                            // MaternityHotelsPriceBean. A missing "result" array throws
                            // JSONException, which is caught below.
                            List<MaternityHotelsPriceBean> priceBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), MaternityHotelsPriceBean.class);

                            // The first entry gives the prices shown by default. The dialog is
                            // rebuilt with the full list on every call, and this activity is
                            // passed in as the selection callback.
                            if (priceBeans != null && priceBeans.size() > 0) {
                                tv_show_price.setText("￥" + priceBeans.get(0).getPrice() + "元");
                                priceDialog = new PriceDialog(MaternityHotelsDetailActivity.this, priceBeans, MaternityHotelsDetailActivity.this);
                                tv_show_msjprice.setText("￥" + priceBeans.get(0).getOfflineprice() + "元");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, so the previous prices and dialog stay in place.
                    @Override
                    public void onFail(String fail) {

                    }
                });
    }

    /**
     * 酒店详情
     */
    private void sitterInfo(String id, String price_id) {

        // price_id selects which price option the info response is based on.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("price_id", price_id);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/info/info!month", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "monthInfo========" + content);
                        try {
                            // The views are updated in order, so a JSONException partway through
                            // keeps the earlier updates and skips the later ones.
                            JSONObject jsonObject = new JSONObject(content);
                            JSONObject jsonMapList = jsonObject.getJSONObject("result");
                            JSONObject jsonObjectMap = jsonMapList.getJSONObject("info");
                            tv_name.setText(jsonObjectMap.getString("name"));//名称
                            is_open = jsonObjectMap.getString("is_open");
                            // An empty level leaves the rating bar untouched. org.json's getLong
                            // parses string values through a double and truncates, so "4.5" gives
                            // 4 stars.
                            if (jsonObjectMap.getString("level")!=null&&!jsonObjectMap.getString("level").equals("")) {
                                rb_maternityhotels_adapter.setRating(jsonObjectMap.getLong("level"));//星级
                            }
                            tv_address.setText(jsonObjectMap.getString("address"));
                            ImageLoader.getInstance().displayImage(jsonObjectMap.getString("url"), iv_matron_detail);//图片
                            // The "list" array holds content blocks that addContent turns into
                            // views.
                            List<MaternityHotelsDetailBean> list = JSON.parseArray(jsonMapList.getJSONArray("list").toString(), MaternityHotelsDetailBean.class);
                            addContent(list);
                            // Only the followed icon is set here. If "follow" is not "1", the icon
                            // keeps whatever it showed before.
                            if(jsonMapList.getString("follow").equals("1")){
                                iv_guanzhu.setImageResource(R.mipmap.ic_collection);
                            }
                            // With is_open "0" the button is restyled for calling and rebate stays
                            // hidden. Any other value shows the rebate entry.
                            if(is_open.equals("0")){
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
     * 动态添加 布局
     */
    private void addContent(List<MaternityHotelsDetailBean> list) {

        // Clears earlier blocks first, because this runs again on every resume and every price
        // change and would otherwise stack duplicates.
        ll_content.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Type "0" becomes a text view and type "1" becomes an image. Any other type is
            // skipped.
            if (list.get(i).getType().equals("0")) {
                //文本
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and the height of 500 below are raw pixels, not dp, so spacing changes
                // with screen density.
                llp.topMargin = 20;
                textView.setLayoutParams(llp);
                textView.setText(list.get(i).getContent());
                ll_content.addView(textView);
            } else if (list.get(i).getType().equals("1")) {
                ImageView imageView = new ImageView(this);
                // CENTER_CROP fills the full width and the fixed 500-pixel height by cropping the
                // image instead of letterboxing it.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 500);
                llp.topMargin = 20;
                imageView.setLayoutParams(llp);
                ImageLoader.getInstance().displayImage(list.get(i).getContent(), imageView);
                ll_content.addView(imageView);
            }

        }

    }

    /**
     * 关注
     */
    private void follow(String id) {

        // Sends type "1" with the item id. The same endpoint both follows and unfollows.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", "1");
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/public/public!follow", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "monthInfo========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // A "follow" value of "1" means the item is now followed. Any other
                            // value is treated as unfollowed, and the icon is switched to match.
                            if(jsonObject.getString("follow").equals("1")){
                                Toast.makeText(MaternityHotelsDetailActivity.this , "关注成功" , Toast.LENGTH_SHORT).show();
                                iv_guanzhu.setImageResource(R.mipmap.ic_collection);
                            }else{
                                Toast.makeText(MaternityHotelsDetailActivity.this , "已取消关注" , Toast.LENGTH_SHORT).show();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled here. Auto-repeats from a held key fall through
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //评论输入框打开时先关闭输入框
            if (rl_pl_bg.getVisibility() == View.VISIBLE) {
                rl_pl.setVisibility(View.VISIBLE);
                rl_pl_bg.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提交评论
     */
    private void comment(String content) {

        // Posts the text under the same id and commentType used to load the comments.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("type", commentType);
        map.put("content", content);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/forum/forum!comment", map, false, false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("tag", "praise========" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // A "status" of "1" means the comment was accepted. Otherwise the
                            // server's "statusinfo" text is shown. The comment list here is not
                            // reloaded until the next onResume.
                            if (jsonObject.getString("status").equals("1")) {
                                Toast.makeText(MaternityHotelsDetailActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MaternityHotelsDetailActivity.this, jsonObject.getString("statusinfo"), Toast.LENGTH_SHORT).show();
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
     * 选中价格的回调
     */
    @Override
    public void callBack(MaternityHotelsPriceBean priceBean) {
        // Shows both prices of the chosen option right away, then fetches the info again with its
        // id so the content blocks match the new option.
        tv_show_price.setText("￥" + priceBean.getPrice() + "元");
        tv_show_msjprice.setText("￥" + priceBean.getOfflineprice() + "元");
        priceId = priceBean.getId();
        sitterInfo(id, priceBean.getId());
    }
}
