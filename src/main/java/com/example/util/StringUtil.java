package com.example.util;

public class StringUtil {

	/** null 或 "" 为空 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
