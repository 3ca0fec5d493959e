package com.example.HX;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * Sets up the Easemob chat SDK for the customer-service chat.
 */
public class DemoHelper {
	private static final DemoHelper instance = new DemoHelper();

	public static DemoHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChat.getInstance().init(context);
	}
}
