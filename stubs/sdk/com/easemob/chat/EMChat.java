package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob (环信) chat SDK 2.x (com.easemob.chat): there is no Easemob server
 * here, so init only starts an empty in-memory chat store (EMChatManager).
 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	private String appkey;

	public static EMChat getInstance() {
		return instance;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void init(Context context) {
		EMChatManager.instance = new EMChatManager();
	}
}
