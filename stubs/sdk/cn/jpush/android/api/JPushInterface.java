package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the JPush (极光推送) client SDK (cn.jpush.android.api): there is no push server
 * here, so init gives this installation a registration id of its own, kept in preferences.
 */
public class JPushInterface {
	private static final String PREFS = "jpush";
	private static final String KEY_RID = "registration_id";
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(KEY_RID, "").isEmpty()) {
			String rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString(KEY_RID, rid).commit();
		}
		if (debug) {
			Log.d("JPush", "registration id " + getRegistrationID(context));
		}
	}

	/** The id given by init, "" before it. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_RID, "");
	}
}
