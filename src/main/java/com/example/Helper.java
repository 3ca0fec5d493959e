/*
 * Writes a debug-level message to the Android log under the given tag.
 */
package com.example;

import android.util.Log;

public class Helper {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
