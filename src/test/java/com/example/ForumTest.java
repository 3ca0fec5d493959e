/*
 * Tests the forum: categories on the main tab, a category's post list, post detail with praise,
 * comments and pictures, the comment screen, and writing a post with a cropped picture. The tests
 * rely on the seeded CloudService data. Category 1 holds posts 5001 and one other. The second
 * category holds post 5003. Post 5001 has 3 praises, one comment and two pictures. Paged lists
 * show 10 rows at a time and are checked after a failed pull-up: failedPullUp brings the server
 * back reseeded, so the extra rows are added again before the next pull.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cloudservice.CloudService;

public class ForumTest extends AppTest {

	@Test
	public void categoriesOpenTheirPostsAndAPost() {
		MainTabActivity main = open(MainTabActivity.class);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitFor(() -> main.findViewById(R.id.gv_wechat) != null && rows(main.findViewById(R.id.gv_wechat)) == 2);
		((GridView) main.findViewById(R.id.gv_wechat)).performItemClick(null, 1, 0);
		Intent toList = opened(main, WeContactListActivity.class);
		assertEquals("育儿经验", toList.getStringExtra("title"));

		WeContactListActivity list = open(WeContactListActivity.class, toList);
		ListView lv = list(list, R.id.lv_list);
		// The second category holds a single seeded post.
		waitFor(() -> rows(lv) == 1);
		assertEquals("育儿经验", text(list, R.id.tv_comment_title));
		View post = row(lv, 0);
		assertEquals("宝宝夜醒怎么办", text(post, R.id.tv_title_wecontactlist_adapter));
		post.performClick();
		// Tapping a post row starts the detail screen with the post's id.
		assertEquals("5003", started(list).getStringExtra("id"));
	}

	@Test
	public void postDetailPraisesCommentsAndShowsPictures() {
		WeContactDetailActivity detail = open(WeContactDetailActivity.class,
				new Intent().putExtra("id", "5001"));
		// Waits for both the post and its comment count, which may arrive in separate replies.
		waitFor(() -> text(detail, R.id.tv_title_wecontactlist_adapter).equals("孕早期吃什么好？")
				&& text(detail, R.id.tv_show_pl_num).equals("1"));
		assertEquals("3", text(detail, R.id.tv_zan_wecontactlist_adapter));

		// Logged in only now, so the praise below reaches the server instead of opening
		// LoginActivity, unlike in praiseAndCommentNeedLogin.
		login();
		click(detail, R.id.iv_zan);
		waitFor(() -> "点赞成功".equals(toast()));
		// The server's praise count for 5001, the first posts row, goes from 3 to 4.
		assertEquals("4", CloudService.rows("posts").get(0).getString("praise"));

		click(detail, R.id.tv_pl);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_pl_bg).getVisibility());
		type(detail, R.id.edit_pl, "谢谢分享");
		click(detail, R.id.iv_fasong);
		waitFor(() -> "发表成功".equals(toast()));
		JSONObject c = last("comments");
		// Fields are joined so one assertion checks them all: type 1 marks a comment on a post,
		// and uid is the logged-in user.
		assertEquals("谢谢分享 5001 1 1", c.getString("content") + " " + c.getString("target_id") + " " + c.getString("type") + " " + c.getString("uid"));

		click(detail, R.id.iv_pinglun);
		Intent toComments = opened(detail, CommentActivity.class);
		assertEquals("5001 1", toComments.getStringExtra("id") + " " + toComments.getStringExtra("type"));

		AdapterView<?> pictures = detail.findViewById(R.id.gv_imgs);
		assertEquals(2, pictures.getAdapter().getCount());
		// Tapping picture 1 of 2 opens the big-image pager on that same index.
		pictures.performItemClick(null, 1, 0);
		ViewPager pager = open(BigImageViewActivity.class, opened(detail, BigImageViewActivity.class)).findViewById(R.id.viewPager);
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
		// The category id travels to the posting screen as classify_id.
		assertEquals("1", toPost.getStringExtra("classify_id"));

		FaTieActivity post = open(FaTieActivity.class, toPost);
		// Goes through gallery and crop, and gets back the one file the screen saved under
		// Moth/fatie.
		File picture = pickPicture(post, R.id.ic_add_picture, "fatie");
		assertEquals(1, rows(post.findViewById(R.id.gv_fatie)));
		type(post, R.id.edit_biaoti_fatie, "待产包清单");
		type(post, R.id.edit_title, "大家都准备了什么？");
		click(post, R.id.ll_submit);
		waitFor(post::isFinishing);
		assertEquals("发帖成功", toast());
		JSONObject saved = last("posts");
		assertEquals("1 1", saved.getString("classify_id") + " " + saved.getString("uid"));

		ListView lv = list(open(WeContactListActivity.class, toList), R.id.lv_list);
		// The 2 seeded posts of category 1 plus the new one give 3 rows, with the new post first.
		waitFor(() -> rows(lv) == 3);
		View first = row(lv, 0);
		assertEquals("待产包清单", text(first, R.id.tv_title_wecontactlist_adapter));
		assertEquals(1, rows(first.findViewById(R.id.gv_wecontactlist_adapter)));
		// The bytes the server serves at the saved url must equal the cropped file, so the picture
		// was uploaded unchanged.
		assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), fetch(saved.getString("url"))));
	}

	/**
	 * Adds 11 comments on post 5001, ids 7101 to 7111, one day apart, with later i being newer.
	 * Together with the seeded comment that makes 12.
	 */
	private static void addComments() {
		for (int i = 1; i <= 11; i++) {
			CloudService.rows("comments").add(new JSONObject().fluentPut("id", String.valueOf(7100 + i)).fluentPut("uid", "1")
					.fluentPut("type", "1").fluentPut("target_id", "5001").fluentPut("content", "评论" + i)
					.fluentPut("create_on", String.format("2016-06-%02d 08:00:00", i)));
		}
	}

	@Test
	public void commentsArePagedAndOneIsPosted() {
		addComments();
		CommentActivity comments = open(CommentActivity.class, new Intent().putExtra("id", "5001").putExtra("type", "1"));
		PullToRefreshListView pull = comments.findViewById(R.id.lv_comment);
		ListView lv = pull.getRefreshableView();
		// The first page holds 10 rows, and the newest comment, 评论11, is on top.
		waitFor(() -> rows(lv) == 10);
		assertEquals("评论11", text(row(lv, 0), R.id.tv_content_wecontactlist_adapter));
		failedPullUp(pull);
		// The restarted server was reseeded, so the extra comments are added again.
		addComments();
		pull(pull, false);
		// A second page of 2 rows gives 12, ending with the seeded, oldest comment. Had the failed
		// pull advanced the page, the next pull would ask for page 3 and the list would stay at
		// 10.
		waitFor(() -> rows(lv) == 12);
		assertEquals("多吃蔬菜水果", text(row(lv, 11), R.id.tv_content_wecontactlist_adapter));

		type(comments, R.id.edit_pl, "很有用");
		click(comments, R.id.iv_share_knowledge_detail);
		// Without login this screen only shows a toast.
		waitFor(() -> "请先登录".equals(toast()));
		login();
		click(comments, R.id.iv_share_knowledge_detail);
		waitFor(() -> "发表成功".equals(toast()));
		JSONObject c = last("comments");
		assertEquals("很有用 5001 1", c.getString("content") + " " + c.getString("target_id") + " " + c.getString("type"));
	}

	/**
	 * Adds 10 posts to category 1, ids 5101 to 5110; with its 2 seeded posts that makes 12.
	 */
	private static void addPosts() {
		for (int i = 1; i <= 10; i++) {
			CloudService.rows("posts").add(new JSONObject().fluentPut("id", String.valueOf(5100 + i)).fluentPut("classify_id", "1")
					.fluentPut("uid", "1").fluentPut("title", "帖子" + i).fluentPut("content", "内容").fluentPut("url", "")
					.fluentPut("praise", "0").fluentPut("create_on", String.format("2016-06-%02d 08:00:00", i)));
		}
	}

	@Test
	public void aFailedPullEndsAndTheNextLoadsTheNextPostsPage() {
		addPosts();
		WeContactListActivity list = open(WeContactListActivity.class, new Intent().putExtra("title", "孕期交流").putExtra("id", "1"));
		PullToRefreshListView pull = list.findViewById(R.id.lv_list);
		waitFor(() -> rows(pull.getRefreshableView()) == 10);
		failedPullUp(pull);
		addPosts();
		pull(pull, false);
		// The failed pull kept the page, so the next pull loads the remaining 2 rows: 10 plus 2.
		waitFor(() -> rows(pull.getRefreshableView()) == 12);
	}

	@Test
	public void cropWithoutPictureAddsNone() {
		FaTieActivity post = open(FaTieActivity.class, new Intent().putExtra("classify_id", "1"));
		click(post, R.id.ic_add_picture);
		ShadowDialog.getLatestDialog().findViewById(R.id.all_picture).performClick();
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The crop screen returns OK but with no data extra, so no picture may be added.
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals(0, rows(post.findViewById(R.id.gv_fatie)));
	}

	@Test
	public void postIsRefusedWithoutTitleOrContent() throws Exception {
		login();
		FaTieActivity post = open(FaTieActivity.class, new Intent().putExtra("classify_id", "1"));
		click(post, R.id.ll_submit);
		assertEquals("请输入标题", toast());
		type(post, R.id.edit_biaoti_fatie, "标题");
		click(post, R.id.ll_submit);
		assertEquals("请输入内容", toast());
		// Only the two validation toasts appear, and no post reaches the server, whose table keeps
		// its 3 seeded posts.
		noRequestAfter(2);
		assertEquals(3, CloudService.rows("posts").size());
	}

	@Test
	public void praiseAndCommentNeedLogin() {
		WeContactDetailActivity detail = open(WeContactDetailActivity.class,
				new Intent().putExtra("id", "5001"));
		// Without login, praising and commenting each open LoginActivity, and the comment bar
		// stays hidden.
		click(detail, R.id.iv_zan);
		opened(detail, LoginActivity.class);
		click(detail, R.id.tv_pl);
		opened(detail, LoginActivity.class);
		assertEquals(View.GONE, detail.findViewById(R.id.rl_pl_bg).getVisibility());
	}
}
