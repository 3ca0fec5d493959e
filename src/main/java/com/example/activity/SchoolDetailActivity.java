/*
 * Shows the details of one school passed in the "data" extra and lets the user pick a class,
 * comment, follow, share or go on to reserve. onInit fills the header from that bean and then
 * starts several independent requests: getData for the text-and-image content of the current
 * classify_id, schoolclassify for the class list, and a comment load through HttpUtil. The class
 * list builds a SchoolClassDialog with this activity as its callback. Picking a class runs
 * callBack, which changes classify_id and priceId and loads the content again. Clicks are routed
 * by view id in onViewClick; the comment and follow actions open LoginActivity when MothApp has no
 * uid.
 */
package com.example.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.bean.SchoolClassBean;
import com.example.bean.SchoolListBean;
import com.example.bean.SchoolResultBean;
import com.example.dialog.SchoolClassDialog;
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

public class SchoolDetailActivity extends BaseActivity implements SchoolClassDialog.SchoolClassInterface {
    SchoolListBean schoolListBean;
    ImageView iv_school_detail;
    RelativeLayout rl_class;
    TextView tv_show_class;
    TextView tv_show_price;
    LinearLayout ll_content;
    Button iv_class_pay;
    TextView tv_school_name;
    RatingBar rb_maternityhotels_adapter;
    TextView tv_address;
LinearLayout ll_content_comment;
    TextView tv_show_pl_num;
    RelativeLayout rl_pl;
    TextView tv_pl;

    /**
     * Image URL from the bean; it is null when no bean was passed.
     */
    String url;
    String id;
    /**
     * Starts empty. It is overwritten first from the bean and later by a class picked in the
     * dialog, and it is sent with every content request.
     */
    String classify_id = "";
    String price;
    /**
     * Set when the class list contains classify_id or when the dialog reports a choice; until then
     * it is null, and it is still handed to the reservation screen.
     */
    String priceId;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    /**
     * Null until the class list request succeeds; the class row click checks for that.
     */
    SchoolClassDialog schoolClassDialog;
    /**
     * One value used for loading comments, posting a comment and opening CommentActivity, so all
     * three refer to the same comment category.
     */
    String commentType = "8";
    RelativeLayout rl_pl_bg;
    EditText edit_pl;
    ImageView iv_fasong;
    RelativeLayout rl_pl_num;
            ImageView iv_guanzhu;
            ImageView iv_share;
    /**
     * Created on the first share tap and reused afterwards.
     */
    ShareDialog shareDialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_school_detail;
    }

    @Override
    protected void onFindViewById() {
        iv_school_detail = (ImageView) findViewById(R.id.iv_school_detail);
        rl_class = (RelativeLayout) findViewById(R.id.rl_class);
        tv_show_class = (TextView) findViewById(R.id.tv_show_class);
        tv_show_price = (TextView) findViewById(R.id.tv_show_price);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_class_pay = (Button) findViewById(R.id.iv_class_pay);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        rb_maternityhotels_adapter = (RatingBar) findViewById(R.id.rb_maternityhotels_adapter);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_content_comment = (LinearLayout) findViewById(R.id.ll_content_comment);
        tv_show_pl_num = (TextView) findViewById(R.id.tv_show_pl_num);
        rl_pl = (RelativeLayout) findViewById(R.id.rl_pl);
        tv_pl = (TextView) findViewById(R.id.tv_pl);
        rl_pl_bg = (RelativeLayout) findViewById(R.id.rl_pl_bg);
        edit_pl = (EditText) findViewById(R.id.edit_pl);
        iv_fasong = (ImageView) findViewById(R.id.iv_fasong);
        rl_pl_num = (RelativeLayout) findViewById(R.id.rl_pl_num);
        tv_show_pl_num = (TextView) findViewById(R.id.tv_show_pl_num);
        iv_guanzhu = (ImageView) findViewById(R.id.iv_guanzhu);
        iv_share = (ImageView) findViewById(R.id.iv_share);
    }

    @Override
    protected void onClickListener() {
    }

    @Override
    protected void onInit() {
        titleAdapter("艺校详情", true,
                false);

        // Each of these views has a matching case in onViewClick.
        iv_class_pay.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        rl_pl_num.setOnClickListener(this);
        iv_fasong.setOnClickListener(this);
        tv_pl.setOnClickListener(this);
        iv_guanzhu.setOnClickListener(this);
        iv_share.setOnClickListener(this);


        // Must exist before the requests below are started.
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(SchoolDetailActivity.this, getSupportFragmentManager());


        // All loading sits inside this check, so nothing is requested without extras. With extras
        // but no bean, id and url stay null and the requests still run with them.
        if (getIntent().getExtras() != null) {
            schoolListBean = (SchoolListBean) getIntent().getSerializableExtra("data");
            if (schoolListBean != null) {
                tv_school_name.setText(schoolListBean.getName());
                id = schoolListBean.getId();
                classify_id = schoolListBean.getClassify_id();
                url = schoolListBean.getUrl();
                tv_address.setText(schoolListBean.getAddress());
                // The level text is parsed as a float for the rating bar; "4.5" gives four and a
                // half stars. Text that cannot be parsed is ignored, and the bar keeps its layout
                // value.
                if (!StringUtil.isEmpty(schoolListBean.getLevel())) {
                    try {
                        rb_maternityhotels_adapter.setRating(Float.parseFloat(schoolListBean.getLevel()));
                    } catch (Exception e) {
                    }
                }
            }
            // These two requests are asynchronous, so their responses can arrive in either order;
            // each one updates only its own views.
            getData();
            schoolclassify();

            ImageLoader.getInstance().displayImage(url, iv_school_detail);

            // Fills the comment container and the comment count for this school and comment type.
            HttpUtil.getcomment(SchoolDetailActivity.this, id, commentType, ll_content_comment, tv_show_pl_num);
        }

    }

    /**
     * 详情内容（文字与图片）
     */
    private void getData() {

        Map<String, String> map = new HashMap<>();

        // id and classify_id together select which content the server returns.
        map.put("id", id);
        map.put("classify_id", classify_id);

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(SchoolDetailActivity.this,
                "http://203.0.113.10:8080/CloudService/info/info!schoolinfo", map, false, false,
                new OkHttpRequestHandler() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e("tag", "schoolinfo========" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only status "1" redraws the content; any other status leaves what is
                            // already shown.
                            if (status.equals("1")) {


                                // Maps the result array onto beans with fastjson before passing it
                                // to addContent.
                                List<SchoolResultBean> result = JSON.parseArray(jsonObject.getJSONArray("result").toString(), SchoolResultBean.class);
                                addContent(result);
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


    private void schoolclassify() {

        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(SchoolDetailActivity.this,
                "http://203.0.113.10:8080/CloudService/list/list!schoolclassify", map, false, false,
                new OkHttpRequestHandler() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e("tag", "schoolclassify========" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                List<SchoolClassBean> result = JSON.parseArray(jsonObject.getJSONArray("result").toString(), SchoolClassBean.class);
                                // Rebuilt on every successful response and lists all classes; this
                                // activity receives the user's choice.
                                schoolClassDialog = new SchoolClassDialog(SchoolDetailActivity.this, result, SchoolDetailActivity.this);
                                // Looks for the class whose id equals classify_id. The first match
                                // sets the label, the price with a currency sign and priceId, then
                                // returns. With no match the views keep their layout text and
                                // priceId does not change.
                                for (int i = 0; i < result.size(); i++) {
                                    if (result.get(i).getId().equals(classify_id)) {
                                        tv_show_class.setText("课程：" + result.get(i).getName());
                                        tv_show_price.setText("￥" + result.get(i).getPrice());
                                        priceId = result.get(i).getPrice_id();
                                        return;
                                    }
                                }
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

    private void addContent(List<SchoolResultBean> result) {
        // Cleared first, so loading again after a class change replaces the content instead of
        // appending to it.
        ll_content.removeAllViews();
        for (int i = 0; i < result.size(); i++) {
            // Type "0" is text and type "1" is an image URL; any other type is skipped. For
            // example, [text, image] gives a TextView and then an image 500 px tall, each 20 px
            // below the item before it.
            if (result.get(i).getType().equals("0")) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 20;
                textView.setLayoutParams(layoutParams);
                textView.setText(result.get(i).getContent());
                ll_content.addView(textView);
            } else if (result.get(i).getType().equals("1")) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 500);
                layoutParams.topMargin = 20;
                imageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage(result.get(i).getContent(), imageView);
                ll_content.addView(imageView);
            }
        }
    }


    /**
     * 点击控件
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address://地图
                // Does nothing while the address is empty.
                if(!StringUtil.isEmpty(tv_address.getText().toString())) {
                    try {
                        // A geo URI with coordinates 0,0 and the encoded address as the search
                        // query, so a map app searches for the address.
                        Uri mUri = Uri.parse("geo:0,0?q=" + Uri.encode(tv_address.getText().toString()));
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        // Reached when startActivity throws, for example when no installed app
                        // handles geo URIs.
                        Toast.makeText(SchoolDetailActivity.this, "未安装地图软件", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_pl://评论
                // An empty uid counts as not logged in.
                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Swaps the comment bar for the input panel, focuses the field and forces the
                    // soft keyboard open.
                    rl_pl.setVisibility(View.GONE);
                    rl_pl_bg.setVisibility(View.VISIBLE);

                    edit_pl.setFocusable(true);
                    edit_pl.setFocusableInTouchMode(true);
                    edit_pl.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) edit_pl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edit_pl, InputMethodManager.SHOW_FORCED);
                }
                break;
            case R.id.rl_pl_num://评论
                // Needs no login; opens the full comment list for the same id and type.
                Intent intent2 = new Intent(this, CommentActivity.class);
                intent2.putExtra("id",id);
                intent2.putExtra("type",commentType);
                startActivity(intent2);
                break;
            case R.id.iv_guanzhu://关注
                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    follow(id);
                }
                break;
            case R.id.iv_share://分享
                if(shareDialog==null){
                    shareDialog = new ShareDialog();
                }
                // The same dialog instance is shown on every tap.
                shareDialog.show(getSupportFragmentManager(),"");
                break;
            case R.id.iv_fasong://评论
                if(StringUtil.isEmpty(MothApp.getInstance().getUid())){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Empty input shows a prompt instead of sending a request.
                    if(StringUtil.isEmpty(edit_pl.getText().toString())){
                        Toast.makeText(SchoolDetailActivity.this,"请输入要评论的内容",Toast.LENGTH_SHORT).show();
                    }else {
                        comment(edit_pl.getText().toString());
                    }
                }
                break;
            case R.id.rl_class://科目
                // Before the class list has loaded, this tap does nothing.
                if (schoolClassDialog != null) {
                    schoolClassDialog.show();
                }
                break;
            case R.id.iv_class_pay://支付
                // Needs no login; passes id and priceId, and either may be null.
                Intent intent = new Intent(this, SchoolReserveActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("priceId",priceId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void callBack(SchoolClassBean classBean) {
        // Shows the name and price exactly as they appear in the bean, then loads the content for
        // the new classify_id.
        if (classBean != null) {
            tv_show_class.setText(classBean.getName());
            tv_show_price.setText(classBean.getPrice());
            priceId = classBean.getPrice_id();
            classify_id = classBean.getId();
            getData();
        }
    }
    /**
     * Posts id, comment type and text. Status "1" shows a success toast; any other status shows
     * the server's statusinfo. The input field and the panel are left as they are.
     */
    private void comment(String content) {

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", commentType);
        map.put("content", content);

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
                "http://203.0.113.10:8080/CloudService/forum/forum!comment", map, false, false,
                new OkHttpRequestHandler() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e("tag", "praise========" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("1")) {
                                Toast.makeText(SchoolDetailActivity.this,"发表成功",Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SchoolDetailActivity.this,jsonObject.getString("statusinfo"),Toast.LENGTH_SHORT).show();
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
     * Sends the logged-in uid, the school id and type "2". The server decides the resulting state,
     * which it reports in the "follow" field.
     */
    private void follow(String id) {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", MothApp.getInstance().getUid());
        map.put("id", id);
        map.put("type", "2");

        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,
                "http://203.0.113.10:8080/CloudService/public/public!follow", map, false, false,
                new OkHttpRequestHandler() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e("tag", "monthInfo========" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "follow" is missing, getString throws, and the icon and toast are
                            // skipped.
                            String follow = jsonObject.getString("follow");
                                // "1" means now followed and shows the filled icon; any other
                                // value shows the unfollowed icon.
                                if(follow.equals("1")){
                                    Toast.makeText(SchoolDetailActivity.this,"关注成功",Toast.LENGTH_SHORT).show();
                                    iv_guanzhu.setImageResource(R.mipmap.ic_collection);
                                }else {
                                    Toast.makeText(SchoolDetailActivity.this,"已取消关注",Toast.LENGTH_SHORT).show();
                                    iv_guanzhu.setImageResource(R.mipmap.ic_nocollection);

                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, and the icon keeps its current state.
                    @Override
                    public void onFail(String fail) {

                    }
                });



    }
}
