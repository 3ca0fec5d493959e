package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.BigImageViewActivity;
import com.example.activity.CommentActivity;
import com.example.activity.FaTieActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MainTabActivity;
import com.example.activity.WeContactDetailActivity;
import com.example.activity.WeContactListActivity;
import com.example.refresh.PullToRefreshListView;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cloudservice.CloudService;

public class ForumTest extends AppTest {

	static int count(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view of data row i, bound by the list's own adapter. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void categoriesOpenTheirPostsAndAPost() {
		MainTabActivity main = open(MainTabActivity.class, null);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitFor(() -> main.findViewById(R.id.gv_wechat) != null
				&& ((GridView) main.findViewById(R.id.gv_wechat)).getAdapter().getCount() == 2);
		((GridView) main.findViewById(R.id.gv_wechat)).performItemClick(null, 1, 0);
		Intent toList = started(main);
		assertEquals(WeContactListActivity.class.getName(), toList.getComponent().getClassName());
		assertEquals("育儿经验", toList.getStringExtra("title"));

		WeContactListActivity list = open(WeContactListActivity.class, toList);
		ListView lv = list(list, R.id.lv_list);
		waitFor(() -> count(lv) == 1);
		assertEquals("育儿经验", text(list, R.id.tv_comment_title));
		View post = row(lv, 0);
		assertEquals("宝宝夜醒怎么办", ((TextView) post.findViewById(R.id.tv_title_wecontactlist_adapter)).getText().toString());
		post.performClick();
		assertEquals("5003", started(list).getStringExtra("id"));
	}

	@Test
	public void postDetailPraisesCommentsAndShowsPictures() {
		WeContactDetailActivity detail = open(WeContactDetailActivity.class,
				new Intent().putExtra("id", "5001"));
		waitFor(() -> text(detail, R.id.tv_title_wecontactlist_adapter).equals("孕早期吃什么好？")
				&& text(detail, R.id.tv_show_pl_num).equals("1"));
		assertEquals("3", text(detail, R.id.tv_zan_wecontactlist_adapter));

		login();
		click(detail, R.id.iv_zan);
		waitFor(() -> "点赞成功".equals(toast()));
		assertEquals("4", CloudService.rows("posts").get(0).getString("praise"));

		click(detail, R.id.tv_pl);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_pl_bg).getVisibility());
		((EditText) detail.findViewById(R.id.edit_pl)).setText("谢谢分享");
		click(detail, R.id.iv_fasong);
		waitFor(() -> "发表成功".equals(toast()));
		JSONObject c = last(CloudService.rows("comments"));
		assertEquals("谢谢分享 5001 1 1", c.getString("content") + " " + c.getString("target_id") + " " + c.getString("type") + " " + c.getString("uid"));

		click(detail, R.id.iv_pinglun);
		Intent toComments = started(detail);
		assertEquals(CommentActivity.class.getName(), toComments.getComponent().getClassName());
		assertEquals("5001 1", toComments.getStringExtra("id") + " " + toComments.getStringExtra("type"));

		AdapterView<?> pictures = detail.findViewById(R.id.gv_imgs);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 1, 0);
		Intent big = started(detail);
		assertEquals(BigImageViewActivity.class.getName(), big.getComponent().getClassName());
		ViewPager pager = open(BigImageViewActivity.class, big).findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void newPostWithPictureAppearsInTheList() throws Exception {
		login();
		Intent toList = new Intent().putExtra("title", "孕期交流").putExtra("id", "1");
		WeContactListActivity list = open(WeContactListActivity.class, toList);
		click(list, R.id.ll_submit);
		Intent toPost = started(list);
		assertEquals("1", toPost.getStringExtra("classify_id"));

		FaTieActivity post = open(FaTieActivity.class, toPost);
		File picture = pickPicture(post, R.id.ic_add_picture, "fatie");
		assertEquals(1, ((GridView) post.findViewById(R.id.gv_fatie)).getAdapter().getCount());
		((EditText) post.findViewById(R.id.edit_biaoti_fatie)).setText("待产包清单");
		((EditText) post.findViewById(R.id.edit_title)).setText("大家都准备了什么？");
		click(post, R.id.ll_submit);
		waitFor(post::isFinishing);
		assertEquals("发帖成功", toast());
		JSONObject saved = last(CloudService.rows("posts"));
		assertEquals("1 1", saved.getString("classify_id") + " " + saved.getString("uid"));

		ListView lv = list(open(WeContactListActivity.class, toList), R.id.lv_list);
		waitFor(() -> count(lv) == 3);
		View first = row(lv, 0);
		assertEquals("待产包清单", ((TextView) first.findViewById(R.id.tv_title_wecontactlist_adapter)).getText().toString());
		GridView cells = first.findViewById(R.id.gv_wecontactlist_adapter);
		assertEquals(1, cells.getAdapter().getCount());
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), fetch(saved.getString("url"))));
	}

	@Test
	public void commentsArePagedAndOneIsPosted() {
		for (int i = 1; i <= 11; i++) {
			CloudService.rows("comments").add(new JSONObject().fluentPut("id", String.valueOf(7100 + i)).fluentPut("uid", "1")
					.fluentPut("type", "1").fluentPut("target_id", "5001").fluentPut("content", "评论" + i)
					.fluentPut("create_on", String.format("2016-06-%02d 08:00:00", i)));
		}
		login();
		CommentActivity comments = open(CommentActivity.class, new Intent().putExtra("id", "5001").putExtra("type", "1"));
		PullToRefreshListView pull = comments.findViewById(R.id.lv_comment);
		ListView lv = pull.getRefreshableView();
		waitFor(() -> count(lv) == 10);
		assertEquals("评论11", ((TextView) row(lv, 0).findViewById(R.id.tv_content_wecontactlist_adapter)).getText().toString());
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		pull(pull, false);
		waitFor(() -> count(lv) == 12);
		assertEquals("多吃蔬菜水果", ((TextView) row(lv, 11).findViewById(R.id.tv_content_wecontactlist_adapter)).getText().toString());

		((EditText) comments.findViewById(R.id.edit_pl)).setText("很有用");
		click(comments, R.id.iv_share_knowledge_detail);
		waitFor(() -> "发表成功".equals(toast()));
		JSONObject c = last(CloudService.rows("comments"));
		assertEquals("很有用 5001 1", c.getString("content") + " " + c.getString("target_id") + " " + c.getString("type"));
	}

	@Test
	public void postIsRefusedWithoutTitleOrContent() throws Exception {
		login();
		FaTieActivity post = open(FaTieActivity.class, new Intent().putExtra("classify_id", "1"));
		click(post, R.id.ll_submit);
		assertEquals("请输入标题", toast());
		((EditText) post.findViewById(R.id.edit_biaoti_fatie)).setText("标题");
		click(post, R.id.ll_submit);
		assertEquals("请输入内容", toast());
		noRequestAfter(2);
		assertEquals(3, CloudService.rows("posts").size());
	}

	@Test
	public void praiseAndCommentNeedLogin() {
		WeContactDetailActivity detail = open(WeContactDetailActivity.class,
				new Intent().putExtra("id", "5001"));
		click(detail, R.id.iv_zan);
		assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
		click(detail, R.id.tv_pl);
		assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_pl_bg).getVisibility());
	}

	/** Opens the screen's picture dialog, picks from the gallery and returns as the gallery and the crop screen would. */
	static File pickPicture(Activity a, int opener, String dir) {
		click(a, opener);
		ShadowDialog.getLatestDialog().findViewById(R.id.all_picture).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffff8800);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		File[] files = new File(MothApp.getInstance().sdPath + "/Moth/" + dir).listFiles();
		assertTrue(files != null && files.length == 1 && files[0].length() > 0);
		return files[0];
	}

	/** Lets any request that was sent come back, and checks that only the given toasts were shown. */
	static void noRequestAfter(int toasts) throws InterruptedException {
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	static byte[] fetch(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static JSONObject last(List<JSONObject> rows) {
		return rows.get(rows.size() - 1);
	}
}
