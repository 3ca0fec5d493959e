/*
 * Drives the signed-in "mine" screens against the in-process CloudService and checks both the UI
 * and the rows written server-side. It covers collections, follows, feedback and rebate claims.
 * Each flow logs in, opens a screen, acts through view ids, then checks toasts, started intents
 * and the last row of the affected table. The rebate tests also compare the uploaded invoice bytes
 * with the local file, and the refusal tests check that validation stops before any request is
 * made.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.FaceBackActivity;
import com.example.activity.KnowledgeDetailActivity;
import com.example.activity.MaternityHotelsDetailActivity;
import com.example.activity.MatronDetailActivity;
import com.example.activity.MyCollectionActivity;
import com.example.activity.MyFollowActivity;
import com.example.activity.RebateActivity;
import com.example.themonth.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cloudservice.CloudService;

public class MineTest extends AppTest {

	@Test
	public void collectionOpensItsArticle() {
		login();
		MyCollectionActivity mine = open(MyCollectionActivity.class);
		ListView lv = list(mine, R.id.lv_collection);
		waitFor(() -> rows(lv) == 1);
		assertEquals("备孕期如何补充叶酸", text(row(lv, 0), R.id.tv_name_knowledge_adapter));
		// Passing the header count as the position makes the click land on the first data row and
		// not on a list header, so the opened intent must carry that row's article id and type.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent toArticle = opened(mine, KnowledgeDetailActivity.class);
		assertEquals("6001 5", toArticle.getStringExtra("id") + " " + toArticle.getStringExtra("type"));
		// The intent captured from the list is reused to open the article, so the detail screen
		// loads from exactly the extras the list sent.
		KnowledgeDetailActivity article = open(KnowledgeDetailActivity.class, toArticle);
		waitFor(() -> text(article, R.id.tv_name_knowledge_detail).equals("备孕期如何补充叶酸"));
	}

	@Test
	public void followedMatronIsListedAndOpens() {
		login();
		MatronDetailActivity matron = open(MatronDetailActivity.class,
				new Intent().putExtra("id", "2001").putExtra("price_id", "12001"));
		click(matron, R.id.iv_guanzhu);
		// Following this matron adds a row to the follows table, which is why the follow list
		// further down expects two rows rather than one.
		waitFor(() -> "关注成功".equals(toast()));

		MyFollowActivity follows = open(MyFollowActivity.class);
		ListView lv = follows.findViewById(R.id.lv_my_follow);
		waitFor(() -> rows(lv) == 2);
		View first = row(lv, 0);
		// Name and subtitle are joined into one string so a single assertion checks both views of
		// the row.
		assertEquals("王阿姨 月嫂", text(first, R.id.tv_name_yzzx_adapter) + " " + text(first, R.id.tv_address_yzzx_adapter));
		first.performClick();
		Intent next = opened(follows, MatronDetailActivity.class);
		// A matron row must forward both the matron id and its price id; the second row is
		// expected to start a different detail screen with only an id.
		assertEquals("2001 12001", next.getStringExtra("id") + " " + next.getStringExtra("price_id"));
		View second = row(lv, 1);
		assertEquals("月子中心", text(second, R.id.tv_address_yzzx_adapter));
		second.performClick();
		next = opened(follows, MaternityHotelsDetailActivity.class);
		assertEquals("1002", next.getStringExtra("id"));
	}

	@Test
	public void feedbackIsSent() {
		login();
		FaceBackActivity feedback = open(FaceBackActivity.class);
		type(feedback, R.id.edit_faceback, "希望增加更多城市");
		click(feedback, R.id.btn_submit);
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", toast());
		// last reads the newest row of the feedback table, so the test checks what reached the
		// server and not only the toast; uid 1 is the account that login signs in.
		JSONObject row = last("feedback");
		assertEquals("希望增加更多城市 1", row.getString("content") + " " + row.getString("uid"));
	}

	@Test
	public void rebateUploadsTheInvoice() throws Exception {
		login();
		RebateActivity rebate = open(RebateActivity.class);
		// The picked picture is kept as a local file so its bytes can be compared with what the
		// server later serves for the invoice address.
		File invoice = pickPicture(rebate, R.id.tv_fp, "rebate");
		assertEquals(View.VISIBLE, rebate.findViewById(R.id.iv_fp).getVisibility());
		type(rebate, R.id.edit_khh, "招商银行");
		type(rebate, R.id.edit_yhkh, "6225880000000000");
		type(rebate, R.id.edit_khrxm, "张三");
		click(rebate, R.id.ll_submit);
		waitFor(rebate::isFinishing);
		assertEquals("提交成功", toast());
		JSONObject row = last("rebates");
		assertEquals("招商银行 6225880000000000 张三 1", row.getString("bank") + " " + row.getString("card_no") + " "
				+ row.getString("name") + " " + row.getString("uid"));
		// Byte-for-byte equality shows the upload sent the picked image unchanged, not a resized
		// or re-encoded copy.
		assertTrue(Arrays.equals(Files.readAllBytes(invoice.toPath()), fetch(row.getString("invoice"))));
	}

	@Test
	public void rebateTakesTheCameraThumbnailAsTheInvoice() {
		// No login here: taking the photo and saving the thumbnail happen before any submit, so
		// they do not depend on a signed-in user.
		RebateActivity rebate = open(RebateActivity.class);
		takePhoto(rebate, R.id.tv_fp);
		assertEquals(View.VISIBLE, rebate.findViewById(R.id.iv_fp).getVisibility());
		// The camera thumbnail has to be written to this fixed path under the app's storage root;
		// a zero-length file would mean the image was never saved.
		assertTrue(new File(MothApp.getInstance().sdPath + "/Moth/rebate/rebate.jpg").length() > 0);
	}

	@Test
	public void feedbackIsRefusedWhenEmpty() throws Exception {
		login();
		FaceBackActivity feedback = open(FaceBackActivity.class);
		click(feedback, R.id.btn_submit);
		assertEquals("请输入您的意见", toast());
		// Besides the toast, no request may go out after the refused submit, and the feedback
		// table must stay empty.
		noRequestAfter(1);
		assertEquals(0, CloudService.rows("feedback").size());
	}

	@Test
	public void rebateIsRefusedWithAnEmptyField() throws Exception {
		login();
		RebateActivity rebate = open(RebateActivity.class);
		// Each submit fills one more field, which pins the order of the checks: bank, card number,
		// holder name, then the invoice photo. Reordering the validation would change which toast
		// appears at each step.
		click(rebate, R.id.ll_submit);
		assertEquals("请输入开户行", toast());
		type(rebate, R.id.edit_khh, "招商银行");
		click(rebate, R.id.ll_submit);
		assertEquals("请输入银行卡号", toast());
		type(rebate, R.id.edit_yhkh, "6225880000000000");
		click(rebate, R.id.ll_submit);
		assertEquals("请输入开户人姓名", toast());
		type(rebate, R.id.edit_khrxm, "张三");
		click(rebate, R.id.ll_submit);
		assertEquals("请上传发票照片", toast());
		// Four refused submits must leave no request behind and no rebate row on the server.
		noRequestAfter(4);
		assertEquals(0, CloudService.rows("rebates").size());
	}
}
