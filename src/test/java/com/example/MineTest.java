package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
		MyCollectionActivity mine = ForumTest.open(MyCollectionActivity.class, null);
		ListView lv = ForumTest.list(mine, R.id.lv_collection);
		waitFor(() -> ForumTest.count(lv) == 1);
		assertEquals("备孕期如何补充叶酸", name(ForumTest.row(lv, 0), R.id.tv_name_knowledge_adapter));
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent toArticle = started(mine);
		assertEquals(KnowledgeDetailActivity.class.getName(), toArticle.getComponent().getClassName());
		assertEquals("6001 5", toArticle.getStringExtra("id") + " " + toArticle.getStringExtra("type"));
		KnowledgeDetailActivity article = ForumTest.open(KnowledgeDetailActivity.class, toArticle);
		waitFor(() -> text(article, R.id.tv_name_knowledge_detail).equals("备孕期如何补充叶酸"));
	}

	@Test
	public void followedMatronIsListedAndOpens() {
		login();
		MatronDetailActivity matron = ForumTest.open(MatronDetailActivity.class,
				new Intent().putExtra("id", "2001").putExtra("price_id", "12001"));
		click(matron, R.id.iv_guanzhu);
		waitFor(() -> "关注成功".equals(toast()));

		MyFollowActivity follows = ForumTest.open(MyFollowActivity.class, null);
		ListView lv = follows.findViewById(R.id.lv_my_follow);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		View first = ForumTest.row(lv, 0);
		assertEquals("王阿姨 月嫂", name(first, R.id.tv_name_yzzx_adapter) + " " + name(first, R.id.tv_address_yzzx_adapter));
		first.performClick();
		Intent next = started(follows);
		assertEquals(MatronDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2001 12001", next.getStringExtra("id") + " " + next.getStringExtra("price_id"));
		View second = ForumTest.row(lv, 1);
		assertEquals("月子中心", name(second, R.id.tv_address_yzzx_adapter));
		second.performClick();
		next = started(follows);
		assertEquals(MaternityHotelsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("id"));
	}

	@Test
	public void feedbackIsSent() {
		login();
		FaceBackActivity feedback = ForumTest.open(FaceBackActivity.class, null);
		((EditText) feedback.findViewById(R.id.edit_faceback)).setText("希望增加更多城市");
		click(feedback, R.id.btn_submit);
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", toast());
		JSONObject row = ForumTest.last(CloudService.rows("feedback"));
		assertEquals("希望增加更多城市 1", row.getString("content") + " " + row.getString("uid"));
	}

	@Test
	public void rebateUploadsTheInvoice() throws Exception {
		login();
		RebateActivity rebate = ForumTest.open(RebateActivity.class, null);
		File invoice = ForumTest.pickPicture(rebate, R.id.tv_fp, "rebate");
		assertEquals(View.VISIBLE, rebate.findViewById(R.id.iv_fp).getVisibility());
		((EditText) rebate.findViewById(R.id.edit_khh)).setText("招商银行");
		((EditText) rebate.findViewById(R.id.edit_yhkh)).setText("6225880000000000");
		((EditText) rebate.findViewById(R.id.edit_khrxm)).setText("张三");
		click(rebate, R.id.ll_submit);
		waitFor(rebate::isFinishing);
		assertEquals("提交成功", toast());
		JSONObject row = ForumTest.last(CloudService.rows("rebates"));
		assertEquals("招商银行 6225880000000000 张三 1", row.getString("bank") + " " + row.getString("card_no") + " "
				+ row.getString("name") + " " + row.getString("uid"));
		assertTrue(Arrays.equals(Files.readAllBytes(invoice.toPath()), ForumTest.fetch(row.getString("invoice"))));
	}

	@Test
	public void feedbackIsRefusedWhenEmpty() throws Exception {
		login();
		FaceBackActivity feedback = ForumTest.open(FaceBackActivity.class, null);
		click(feedback, R.id.btn_submit);
		assertEquals("请输入您的意见", toast());
		ForumTest.noRequestAfter(1);
		assertEquals(0, CloudService.rows("feedback").size());
	}

	@Test
	public void rebateIsRefusedWithAnEmptyField() throws Exception {
		login();
		RebateActivity rebate = ForumTest.open(RebateActivity.class, null);
		click(rebate, R.id.ll_submit);
		assertEquals("请输入开户行", toast());
		((EditText) rebate.findViewById(R.id.edit_khh)).setText("招商银行");
		click(rebate, R.id.ll_submit);
		assertEquals("请输入银行卡号", toast());
		((EditText) rebate.findViewById(R.id.edit_yhkh)).setText("6225880000000000");
		click(rebate, R.id.ll_submit);
		assertEquals("请输入开户人姓名", toast());
		ForumTest.noRequestAfter(3);
		assertEquals(0, CloudService.rows("rebates").size());
	}

	static String name(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
