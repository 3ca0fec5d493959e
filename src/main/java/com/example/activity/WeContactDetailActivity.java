/*
 * Shows the forum post named by the "id" intent extra, with the author's avatar, name and time,
 * the title, content, praise count and a grid of images, and loads its comments into a container
 * through HttpUtil.getcomment. A bottom bar lets the user share, praise, open the full comment
 * screen, or open an inline comment editor. Praising and the inline editor need a non-empty uid;
 * without one they open the login screen instead. The back key closes the open editor first and
 * otherwise finishes. Tapping a grid image opens BigImageViewActivity with every image URL and the
 * tapped position.
 */
package com.example.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.MothApp;
import com.example.adapter.WeContactCommentAdapter;
import com.example.bean.WeContactListBean;
import com.example.dialog.ShareDialog;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.themoth.view.CommonGridview;
import com.example.util.HttpUtil;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛详情
 */
public class WeContactDetailActivity extends BaseActivity {
	ImageView iv_wecontactdetail, iv_share, iv_zan, iv_fasong,iv_pinglun;
	TextView tv_name_wecontactdetail, tv_time_wecontactdetail,
			tv_title_wecontactlist_adapter, tv_content_wecontactlist_adapter,
			tv_zan_wecontactlist_adapter, tv_pl,tv_show_pl_num;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	CommonGridview gv_imgs;
	ScrollView sc_activity;
	EditText edit_pl;
	RelativeLayout rl_pl, rl_pl_bg;
	LinearLayout ll_content_comment, ll_content_imgs;
	/**
	 * id comes from the intent extras; image holds the raw comma-separated URL string and images
	 * is that string split into one URL per grid cell.
	 */
	String id,image;
	String[] images;
	WeContactCommentAdapter weContactCommentAdapter;
	@Override
	protected int setContentView() {
		return R.layout.activity_wecontact_detail;
	}

	@Override
	protected void onFindViewById() {
		iv_wecontactdetail = (ImageView) findViewById(R.id.iv_wecontactdetail);
		tv_name_wecontactdetail = (TextView) findViewById(R.id.tv_name_wecontactdetail);
		tv_time_wecontactdetail = (TextView) findViewById(R.id.tv_time_wecontactdetail);
		tv_title_wecontactlist_adapter = (TextView) findViewById(R.id.tv_title_wecontactlist_adapter);
		tv_content_wecontactlist_adapter = (TextView) findViewById(R.id.tv_content_wecontactlist_adapter);
		tv_zan_wecontactlist_adapter = (TextView) findViewById(R.id.tv_zan_wecontactlist_adapter);
		sc_activity = (ScrollView) findViewById(R.id.sc_activity);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		tv_pl = (TextView) findViewById(R.id.tv_pl);
		rl_pl = (RelativeLayout) findViewById(R.id.rl_pl);
		edit_pl = (EditText) findViewById(R.id.edit_pl);
		iv_fasong = (ImageView) findViewById(R.id.iv_fasong);
        iv_pinglun = (ImageView) findViewById(R.id.iv_pinglun);
		rl_pl_bg = (RelativeLayout) findViewById(R.id.rl_pl_bg);
        tv_show_pl_num = (TextView) findViewById(R.id.tv_show_pl_num);
		ll_content_comment = (LinearLayout) findViewById(R.id.ll_content_comment);
		ll_content_imgs = (LinearLayout) findViewById(R.id.ll_content_imgs);
		gv_imgs = (CommonGridview) findViewById(R.id.gv_imgs);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		titleAdapter("帖子详情", true, false);
		iv_share.setOnClickListener(this);
		iv_zan.setOnClickListener(this);
		tv_pl.setOnClickListener(this);
		iv_fasong.setOnClickListener(this);
        iv_pinglun.setOnClickListener(this);
		weContactCommentAdapter = new WeContactCommentAdapter(this);
		theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this,
				getSupportFragmentManager());
		// Without extras nothing is loaded and id stays null.
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getString("id");
			forumInfo();
			// The "1" matches the type that comment() sends and that is passed to CommentActivity.
			HttpUtil.getcomment(this, id, "1", ll_content_comment,tv_show_pl_num);
		}
		gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// image is set only by a successful forumInfo. The whole comma-joined string is
				// passed, with position selecting within it: for "a.jpg,b.jpg,c.jpg", tapping the
				// second cell sends position 1.
				if (!StringUtil.isEmpty(image)) {
					Intent intent = new Intent(WeContactDetailActivity.this,
							BigImageViewActivity.class);
					intent.putExtra("image", image);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}

	ShareDialog shareDialog;

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			// Created on the first tap and reused afterwards.
			if (shareDialog == null) {
				shareDialog = new ShareDialog();
			}
			shareDialog.show(getSupportFragmentManager(), "");
			break;
		case R.id.iv_zan:
			if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
				Intent intent = new Intent(WeContactDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// The displayed praise count is not changed here; it only comes from forumInfo.
				praise(id);
			}
			break;
		case R.id.tv_pl:
			if (StringUtil.isEmpty(MothApp.getInstance().getUid())) {
				Intent intent = new Intent(WeContactDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// Swaps the comment bar for the editor, then focuses the field and forces the soft
				// keyboard open.
				rl_pl.setVisibility(View.GONE);
				rl_pl_bg.setVisibility(View.VISIBLE);
				edit_pl.setFocusable(true);
				edit_pl.setFocusableInTouchMode(true);
				edit_pl.requestFocus();
				InputMethodManager imm = (InputMethodManager) edit_pl
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit_pl, InputMethodManager.SHOW_FORCED);
			}
			break;
        case R.id.iv_pinglun:
            Intent in=new Intent(this,CommentActivity.class);
            in.putExtra("id",id);
            in.putExtra("type","1");
            startActivity(in);
            break;
		case R.id.iv_fasong:
			// After a successful send, the text stays in the field and the editor stays open.
			if (StringUtil.isEmpty(edit_pl.getText().toString())) {
				Toast.makeText(this, "请输入要评论的内容", Toast.LENGTH_SHORT).show();
			} else {
				comment(edit_pl.getText().toString());
			}
			break;
		}
	}

	// 论坛详情
	private void forumInfo() {
		// Posts the id and expects a "result" object, which fastjson maps onto WeContactListBean.
		// The url field is split on commas, so "a.jpg,b.jpg" gives two grid cells; a JSONException
		// leaves every view unchanged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(
				WeContactDetailActivity.this, "http://203.0.113.10:8080/CloudService/forum/forum!info",map,false,false, new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String result) {
						Log.e("tag", "classify========" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							WeContactListBean weContactListBean = JSON
									.parseObject(jsonObject.getJSONObject(
											"result").toString(),
											WeContactListBean.class);
							tv_name_wecontactdetail.setText(weContactListBean
									.getNickname());
							tv_time_wecontactdetail
									.setText(weContactListBean.getCreate_on());
							tv_title_wecontactlist_adapter
									.setText(weContactListBean.getTitle());
							tv_content_wecontactlist_adapter
									.setText(weContactListBean.getContent());
							tv_zan_wecontactlist_adapter
									.setText(weContactListBean.getPraise());
							ImageLoader.getInstance().displayImage(
									weContactListBean.getHead(),
									iv_wecontactdetail);
							image=weContactListBean.getUrl();
							images = weContactListBean.getUrl().split(",");
							ListAdapter listAdapter = new ListAdapter(
									WeContactDetailActivity.this, images);
							gv_imgs.setAdapter(listAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored and the screen keeps whatever it already shows.
					@Override
					public void onFail(String result) {

					}
				});
	}

	/**
	 * Sends only the post id, and on success shows a toast without touching the displayed count.
	 */
	private void praise(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(
                WeContactDetailActivity.this, "http://203.0.113.10:8080/CloudService/forum/forum!praise",map,false,false, new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String result) {
						Log.e("tag", "praise========" + result);
						Toast.makeText(WeContactDetailActivity.this, "点赞成功",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFail(String result) {

					}
				});
	}

	/**
	 * Sends the post id, type "1" and the typed text; failures are ignored.
	 */
	private void comment(String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("type", "1");
		map.put("content", content);
		theMonthHttpRequestInterface.requestTQMyWithDoneHandler(
				WeContactDetailActivity.this, "http://203.0.113.10:8080/CloudService/forum/forum!comment",map,false,false, new OkHttpRequestHandler() {
					@Override
					public void onSuccess(String result) {
						Log.e("tag", "praise========" + result);
						Toast.makeText(WeContactDetailActivity.this, "发表成功",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFail(String result) {

					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, and both branches return true so it goes no
		// further; repeated events from a held key fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (rl_pl_bg.getVisibility()==View.VISIBLE) {
				rl_pl.setVisibility(View.VISIBLE);
				rl_pl_bg.setVisibility(View.GONE);
			}else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Feeds the image grid from a URL array. getItem returns null and getItemId returns 0, so the
	 * grid's click listener works from position alone.
	 */
	class ListAdapter extends BaseAdapter {
		String[] images = {};
		Context context;
		/**
		 * Overwritten on every getView call and read only within that call.
		 */
		ViewHolder viewHolder;

		public ListAdapter(Context context, String[] images) {
			this.images = images;
			this.context = context;
		}

		@Override
		public int getCount() {

			return this.images.length;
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
			// A new cell is inflated and tagged with its holder; a recycled cell brings its holder
			// back through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_view_imgs, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_imgs = (ImageView) convertView
						.findViewById(R.id.iv_imgs);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Loaded on every call, so a recycled cell always shows the URL for its new position.
			ImageLoader.getInstance().displayImage(
					this.images[position], viewHolder.iv_imgs);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_imgs;
		}

	}
}
