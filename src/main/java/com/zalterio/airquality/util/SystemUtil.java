/*
 * Static helpers that return the device brand and model from Build, and the current time formatted
 * in the device's default time zone.
 */
package com.zalterio.airquality.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtil {

	/** 设备品牌 */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** 设备型号 */
	public static String getSystemModel() {
		return Build.MODEL;
	}

	/** 按给定格式返回当前时间，如 "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentTime(String pattern) {
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
