/*
 * Runs a text chat with the customer-service Easemob account. onInit binds a one-line-per-row
 * adapter to the messages list and calls showMessages to fill it from the stored conversation.
 * Each send click trims the input, sends it as a text message to the same account, clears the
 * field and reloads the whole conversation. The messages list is shared state: showMessages
 * rebuilds it in place, so the adapter made in onInit keeps reading it.
 */
package com.example.HX;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系我们: the chat with customer service.
 */
public class ContactUsActivity extends BaseActivity {
	/** 客服的环信账号 */
	private static final String SERVICE_ACCOUNT = "kefu";

	ListView lv_contact_us;
	EditText edit_contact_us;
	Button btn_send;

	/**
	 * The adapter's backing list; it is cleared and refilled, never replaced, so the adapter sees
	 * every reload.
	 */
	List<String> messages = new ArrayList<>();
	ArrayAdapter<String> adapter;

	@Override
	protected int setContentView() {
		return R.layout.activity_contact_us;
	}

	@Override
	protected void onFindViewById() {
		lv_contact_us = (ListView) findViewById(R.id.lv_contact_us);
		edit_contact_us = (EditText) findViewById(R.id.edit_contact_us);
		btn_send = (Button) findViewById(R.id.btn_send);
	}

	@Override
	protected void onClickListener() {
		btn_send.setOnClickListener(this);
	}

	@Override
	protected void onInit() {
		titleAdapter("联系我们", true, false);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
		lv_contact_us.setAdapter(adapter);
		showMessages();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				String text = edit_contact_us.getText().toString().trim();
				// Input of only spaces trims to an empty string, so it just shows the prompt and
				// sends nothing.
				if (text.equals("")) {
					Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
				} else {
					EMChatManager.getInstance().sendMessage(
							EMMessage.createTxtSendMessage(text, SERVICE_ACCOUNT));
					edit_contact_us.setText("");
					showMessages();
				}
				break;
		}
	}

	/**
	 * 显示与客服的会话
	 */
	private void showMessages() {
		messages.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(SERVICE_ACCOUNT)
				.getAllMessages()) {
			messages.add(message.getText());
		}
		adapter.notifyDataSetChanged();
		lv_contact_us.setSelection(messages.size() - 1);
	}
}
