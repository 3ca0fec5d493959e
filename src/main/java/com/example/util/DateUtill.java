/*
 * Formats today's date, in the JVM's default time zone, as yyyy-MM-dd.
 */
package com.example.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtill {

	/** 今天的日期，格式 yyyy-MM-dd */
	public static String GetNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
