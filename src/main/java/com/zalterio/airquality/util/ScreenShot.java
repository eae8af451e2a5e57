/*
 * Renders the activity's whole window into a bitmap and saves it as a PNG file; I/O errors are
 * printed, not thrown.
 */
package com.zalterio.airquality.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {

	/**
	 * 截取当前窗口，保存为 Constant.FUL_FILE_PATH + name + ".png"（目录不存在时先创建）。
	 */
	public static void shoot(Activity activity, String name) {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because Bitmap.createBitmap throws
		// IllegalArgumentException for a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(Constant.FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(Constant.FUL_FILE_PATH + name + ".png");
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Recycling in finally frees the pixel memory on both success and failure.
			bitmap.recycle();
		}
	}
}
