/*
 * Wraps Toast.makeText with the short duration and shows the toast at once; every call builds a
 * new toast.
 */
package com.zalterio.airquality.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	/** 短时间显示提示信息 */
	public static void showMessageShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
