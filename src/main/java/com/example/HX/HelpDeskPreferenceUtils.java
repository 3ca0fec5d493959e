/*
 * Reads the Easemob app key from a private preference file named helpdesk, through one shared
 * instance made on first use.
 */
package com.example.HX;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客服设置: the stored Easemob app key.
 */
public class HelpDeskPreferenceUtils {
	private static final String PREFS = "helpdesk";
	private static final String KEY_APPKEY = "setting_customer_appkey";
	private static final String DEFAULT_APPKEY = "YOUR_EASEMOB_APPKEY";
	private static HelpDeskPreferenceUtils instance;

	private final SharedPreferences preferences;

	private HelpDeskPreferenceUtils(Context context) {
		// Preferences come from the application context, so every caller reaches the same file.
		preferences = context.getApplicationContext().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two first calls cannot build two instances; later calls ignore their
	 * context.
	 */
	public static synchronized HelpDeskPreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new HelpDeskPreferenceUtils(context);
		}
		return instance;
	}

	public String getSettingCustomerAppkey() {
		// Returns the placeholder default until a key has been stored.
		return preferences.getString(KEY_APPKEY, DEFAULT_APPKEY);
	}
}
