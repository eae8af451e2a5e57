/*
 * Converts raw environmental readings into what the screens show: colour ints, drawable resource
 * ids, level labels, number and unit strings, and formatted dates. It also computes MD5 and cipher
 * strings, copies asset files into storage, and runs a scale animation before opening another
 * activity. Most lookup methods take the reading as a string, return a fixed default for "--" or
 * "—", keep only the text before the first dot, then walk ascending bands. Static state is small:
 * the last accepted click time, the area list rebuilt by getData, and the most recently loaded
 * animation. Apart from the MD5 hex helpers and the date helpers used by YearOrMonthDifferent, the
 * methods are independent and need no call order.
 */
package com.zalterio.airquality.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilTool {
	// APk download path and file name configuration parameters
	public static String PRE_FILE_NAME = "G3EnvironmentalQualityAndroid";
	public static String EX_FILE_NAME_APK = ".apk";
	// folder to save data files
	public static String APK_DOWNLOAD_PATH = Constant.FILE_PATH;
	// Anti-continuous click

	private static long lastClickTime;
	/**
	 * Replaced with a fresh list on every getData call, so lists returned by earlier calls are not
	 * modified afterwards.
	 */
	private static List<Map<String, String>> arealist;
	/**
	 * Overwritten by every backToMain and toNewActivity call; each load gets its own listener.
	 */
	private static Animation EnlargeAnimation;//放大动画


	/**
	 * Scans every key that contains communitycode at a position after index 0; a match at index 0
	 * is skipped because indexOf returns 0 there. For each value in the matching row it keeps the
	 * part after the first "@", unless that part equals communitycode, and joins the kept parts
	 * with "-". Example: key "x-A", row {"n@A","m@B","k@C"}, code "A" gives "B-C". A value with no
	 * "@" makes arrc[1] throw ArrayIndexOutOfBoundsException.
	 */
	public static String getSubCode(String[] arrkey, String[][] arrvalue, String communitycode) {
		StringBuffer subcode = new StringBuffer();
		for (int i = 0; i < arrkey.length; i++) {
			if (arrkey[i].indexOf(communitycode) > 0) {
				for (int j = 0; j < arrvalue[i].length; j++) {
					String[] arrc = arrvalue[i][j].split("@");
					if (!arrc[1].equals(communitycode)) {
						subcode.append(arrc[1]);
						if (j != arrvalue[i].length - 1) {
							subcode.append("-");
						}
					}
				}
			}
		}
		return  subcode.toString();
	}


	//空气质量描述评级
	public static String JudgeAirQu(int i) {
		// Both -1 and 0 mean no level. Otherwise the bands are upper-inclusive against
		// Constant.AIR_LEVEL_1 to AIR_LEVEL_5, and AIR_LEVEL_6 and above is the top label. A value
		// above AIR_LEVEL_5 but below AIR_LEVEL_6 matches no branch and gets the final "一级"
		// return.
		if (i == -1 || i == 0) {
			return "无级";
		} else if (i <= Constant.AIR_LEVEL_1) {
			return "一级";
		} else if (i > Constant.AIR_LEVEL_1 && i <= Constant.AIR_LEVEL_2) {
			return "二级";
		} else if (i > Constant.AIR_LEVEL_2 && i <= Constant.AIR_LEVEL_3) {
			return "三级";
		} else if (i > Constant.AIR_LEVEL_3 && i <= Constant.AIR_LEVEL_4) {
			return "四级";
		} else if (i > Constant.AIR_LEVEL_4 && i <= Constant.AIR_LEVEL_5) {
			return "五级";
		} else if (i >= Constant.AIR_LEVEL_6) {
			return "六级";
		}
		return "一级";
	}


	/**
	 * Palette shared by JudgeWRW and JudgeSurface. Many later lookups build their own inline
	 * Color.rgb values, which differ slightly from these, for example (3,228,2) instead of
	 * (3,227,5).
	 */
	public static final int Green = Color.rgb(3, 227, 5);
	public static final int Yellow = Color.rgb(225, 225, 0);
	public static final int Orange = Color.rgb(225, 103, 2);
	public static final int Red = Color.rgb(237, 62, 36);
	public static final int Purple = Color.rgb(199, 2, 67);
	public static final int RedBrown = Color.rgb(148, 14, 79);
	public static final int Grey = Color.rgb(96, 96, 96);

	/**
	 * Each pollutant code has its own ascending, upper-inclusive thresholds, and the first band
	 * that holds the value wins. Example: "601" with 80 is not ≤35 and not ≤75 but is ≤115, so it
	 * returns Orange. A null code or a null value throws NullPointerException, the first from
	 * equals and the second from unboxing. An unknown code, or a value that fits no band such as
	 * NaN, ends at the final Green.
	 */
	public static int JudgeWRW(String pollutantcode, Double value) {

		if (pollutantcode.equals("101")) {
			// Code "101" tops out at Purple for anything above 800 and has no RedBrown band.
			if (value <= 150)
				return Green;
			else if (value > 150 && value <= 500)
				return Yellow;
			else if (value > 500 && value <= 650)
				return Orange;
			else if (value > 650 && value <= 800)
				return Red;
			else if (value > 800)
				return Purple;
			else return  Green;
		} else if (pollutantcode.equals("601")) {
			if (value <= 35)
				return Green;
			else if (value > 35 && value <= 75)
				return Yellow;
			else if (value > 75 && value <= 115)
				return Orange;
			else if (value > 115 && value <= 150)
				return Red;
			else if (value > 150 && value <= 250)
				return Purple;
			else if (value > 250)
				return RedBrown;
		} else if (pollutantcode.equals("107")) {
			if (value <= 50)
				return Green;
			else if (value > 50 && value <= 150)
				return Yellow;
			else if (value > 150 && value <= 250)
				return Orange;
			else if (value > 250 && value <= 350)
				return Red;
			else if (value > 350 && value <= 420)
				return Purple;
			else if (value > 420)
				return RedBrown;
		} else if (pollutantcode.equals("141")) {
			if (value <= 100)
				return Green;
			else if (value > 100 && value <= 200)
				return Yellow;
			else if (value > 200 && value <= 700)
				return Orange;
			else if (value > 700 && value <= 1200)
				return Red;
			else if (value > 1200 && value <= 2340)
				return Purple;
			else if (value > 2340)
				return RedBrown;
		} else if (pollutantcode.equals("106")) {
			if (value <= 5)
				return Green;
			else if (value > 5 && value <= 10)
				return Yellow;
			else if (value > 10 && value <= 35)
				return Orange;
			else if (value > 35 && value <= 60)
				return Red;
			else if (value > 60 && value <= 90)
				return Purple;
			else if (value > 90)
				return RedBrown;
		} else if (pollutantcode.equals("108")) {
			if (value <= 160)
				return Green;
			else if (value > 160 && value <= 200)
				return Yellow;
			else if (value > 200 && value <= 300)
				return Orange;
			else if (value > 300 && value <= 400)
				return Red;
			else if (value > 400 && value <= 800)
				return Purple;
			else if (value > 800)
				return RedBrown;
		} else if (pollutantcode.equals("air_aqi")) {
			if (value <= 50)
				return Green;
			else if (value > 50 && value <= 100)
				return Yellow;
			else if (value > 100 && value <= 150)
				return Orange;
			else if (value > 150 && value <= 200)
				return Red;
			else if (value > 200 && value <= 300)
				return Purple;
			else if (value > 300)
				return RedBrown;
		}else if (pollutantcode.equals("1028")) {
			if (value <= 15)
				return Green;
			else if (value >= 0 && value <= 15)
				return Yellow;
			else if (value > 15 && value <= 20)
				return Orange;
			else if (value > 20 && value <= 30)
				return Red;
			else if (value > 30 && value <= 40)
				return Purple;
			else if (value > 40)
				return RedBrown;
		}else if (pollutantcode.equals("1027")) {
			if (value <= 0.15)
				return Green;
			else if (value > 0.15 && value <= 0.5)
				return Yellow;
			else if (value > 0.5 && value <= 1)
				return Orange;
			else if (value > 1 && value <= 1.5)
				return Red;
			else if (value > 1.5 && value <= 2)
				return Purple;
			else if (value > 2)
				return RedBrown;
		} else if (pollutantcode.equals("surface_aqi")) {
			// "surface_aqi" and "drink_aqi" have no Purple band, so anything above 7.2 goes
			// straight from Red to RedBrown.
			if (value <= 0.8)
				return Green;
			else if (value > 0.8 && value <= 2.5)
				return Yellow;
			else if (value > 2.5 && value <= 4.25)
				return Orange;
			else if (value > 4.25 && value <= 7.2)
				return Red;
			else if (value > 7.2)
				return RedBrown;
		} else if (pollutantcode.equals("14359")) {
			if (value <=2)
				return Green;
			else if (value > 2 && value <= 4.0)
				return Yellow;
			else if (value > 4 && value <= 6.0)
				return Orange;
			else if (value > 6 && value <= 10)
				return Red;
			else if (value > 10&& value <= 15)
				return Purple;
			else if (value > 15)
				return RedBrown;
		} else if (pollutantcode.equals("14360")) {
			if (value <=0.15)
				return Green;
			else if (value > 0.15 && value <=0.50)
				return Yellow;
			else if (value > 0.5 && value <= 1.0)
				return Orange;
			else if (value > 1 && value <= 1.5)
				return Red;
			else if (value > 1.5&& value <= 2)
				return Purple;
			else if (value > 2)
				return RedBrown;
		} else if (pollutantcode.equals("drink_aqi")) {
			if (value <=0.8)
				return Green;
			else if (value > 0.8 && value <= 2.5)
				return Yellow;
			else if (value > 2.5 && value <= 4.25)
				return Orange;
			else if (value > 4.25 && value <= 7.2)
				return Red;
			else if (value > 7.2)
				return RedBrown;
		} else if (pollutantcode.equals("316")) {
			// Codes 316, 311, 201 and 203 ignore the value and always get the same blue.
			return Color.rgb(17, 138, 227);
		} else if (pollutantcode.equals("311")) {
			return Color.rgb(17, 138, 227);
		} else if (pollutantcode.equals("201")) {
			return Color.rgb(17, 138, 227);
		} else if (pollutantcode.equals("203")) {
			return Color.rgb(17, 138, 227);
		}
		return Green;
	}

	/**
	 * 根据水质变化颜色
	 *
	 * @param surafce
	 * @return
	 */
	public static int JudgeSurface(String surafce) {
		if (surafce.equals("I")) {
			return Green;
		}
		if (surafce.equals("II")) {
			return Green;
		}
		if (surafce.equals("III")) {
			return Green;
		}
		if (surafce.equals("IV")) {
			return Yellow;
		}
		if (surafce.equals("V")) {
			return Orange;
		}
		if (surafce.equals("劣V")) {
			return Red;
		}
		return Grey;
	}

	/**
	 * 根据水质变化id
	 *
	 * @param surafce
	 * @return
	 */
	public static int JudgeSurfaceId(String surafce) {
		// Gives the class an ordinal from 1 to 6. An unrecognised string also returns 1, so
		// callers cannot tell it apart from class "I".
		if (surafce.equals("I")) {
			return 1;
		}
		if (surafce.equals("II")) {
			return 2;
		}
		if (surafce.equals("III")) {
			return 3;
		}
		if (surafce.equals("IV")) {
			return 4;
		}
		if (surafce.equals("V")) {
			return 5;
		}
		if (surafce.equals("劣V")) {
			return 6;
		}
		return 1;
	}

	/**
	 * 获取版本号 (versionCode)
	 *
	 * @return 当前应用的版本号
	 */
	public static int getVersion(Context context) {
		// Stays 1 when the package lookup throws, so callers always get a usable number.
		int versioncode = 1;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager pm = context.getPackageManager();
			versioncode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;

		} catch (NameNotFoundException e) {
			Log.e("getVersion", "获取版本号错误！");
			Log.e("getVersion", e.getMessage(), e);
		}
		return versioncode;
	}

	/**
	 * Picks GB, MB or KB by size and cuts the number to two decimals by slicing text, which
	 * truncates rather than rounds. Appending "000" first keeps the slice in range for short
	 * values: 1536 bytes gives 1.5f, then "1.5000", then "1.50KB". Anything under 1 MB is shown in
	 * KB, 0 gives "0.00KB", and a negative size returns null.
	 */
	public static String formatFileSize(long size) {
		String str = null;
		if (size >= 1024 * 1024 * 1024) {
			float size2 = size / (1024f * 1024f * 1024f);
			String s = String.valueOf(size2);
			int s_index = s.indexOf(".");
			String ss = (s + "000").substring(0, s_index + 3);
			str = ss + "GB";
		} else if (size >= 1024 * 1024) {
			float size2 = size / (1024f * 1024f);
			String s = String.valueOf(size2);
			int s_index = s.indexOf(".");
			String ss = (s + "000").substring(0, s_index + 3);
			str = ss + "MB";
		} else if (size >= 0) {
			float size2 = size / 1024f;
			String s = String.valueOf(size2);
			int s_index = s.indexOf(".");
			String ss = (s + "000").substring(0, s_index + 3);
			str = ss + "KB";
		}
		return str;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 *
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
		// density 2.75 gives 27.5 + 0.5, which is 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取版本名 (versionName)
	 *
	 * @return 当前应用的版本名
	 */
	public static String getVersionName(Context context) {
		// Returns the empty string when the package lookup fails.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String name = info.versionName;
			return name;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			Log.e("getVersionName", "获取版本名称错误！");
		}
		return "";
	}

	/*
	 * 返回手机的sd卡的根目录
	 */
	public static String GetSDPath() {
		File sdDir = null;
		// The disk root is taken only when the storage state string equals MEDIA_MOUNTED.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
		}
		System.out.println("根目录路径：" + sdDir.toString());
		return sdDir.toString();
	}

	/**
	 * 防止连续点击
	 *
	 * @return
	 */
	public synchronized static boolean isFastClick() {
		// Returns true when less than 500 ms have passed since the last accepted click. A rejected
		// call does not update lastClickTime, so the window is measured from the last accepted
		// click. Example: accepted at 1000, a call at 1400 returns true and keeps 1000, and a call
		// at 1600 returns false and stores 1600.
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/*
	 * 进行数值处理
	 */
	public static String formatValue(Double value, int num) {
		// Builds a pattern such as "%.2f" for num 2 and formats with the default locale, so the
		// decimal separator follows the device locale.
		return String.format("%." + num + "f", value);
	}

	/*
	 * 进行数值处理
	 * @param v
	 * 处理值
	 * @param scale
	 * 小数点后保留几位
	 * @return
	 * 新的值
	 */
	public static double roundValue(double v, int scale) {
		// Going through Double.toString rounds the decimal text as written, not the binary
		// expansion. So roundValue(2.675, 2) gives 2.68, where rounding the raw double would give
		// 2.67. Dividing by one at the given scale with HALF_UP does the rounding.
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/*
	 * 转为ug
	 *
	 */
	public static String getValue_ug(String value, int xiaoshuwei, boolean isdq) {

		// Null returns "". "--" passes through, a negative number becomes "--", and exactly zero
		// becomes "0". Text that does not parse is returned unchanged, because the
		// NumberFormatException is swallowed and execution falls to the final return.
		try {

			if (value == null) {
				return "";
			}
			if ("--".equals(value)) {
				return "--";
			} else {
				Double mg = Double.parseDouble(value);
				if (mg < 0.0) {
					return "--";
				}
				if (mg == 0) {
					return "0";
				}
				DecimalFormat df = null;
				// The decimal pattern depends on the integer part of the original value, even when
				// isdq later scales it. Below 1, xiaoshuwei 1, 3 and 0 give one, three and no
				// decimals. From 1 to 9, 3 gives two decimals and 1 gives one. From 10 to 99, 1 or
				// 3 give one decimal. From 100 up there are no decimals.
				if (mg.intValue() < 1) {
					if (xiaoshuwei == 1) {
						df = new DecimalFormat("0.0");
					} else if (xiaoshuwei == 3) {
						df = new DecimalFormat("0.000");
					} else if (xiaoshuwei == 0) {
						df = new DecimalFormat("0");
					}
				} else if (mg.intValue() < 10) {
					if (xiaoshuwei == 3) {
						df = new DecimalFormat("0.00");
					} else if (xiaoshuwei == 1) {
						df = new DecimalFormat("0.0");
					} else {
						df = new DecimalFormat("0");
					}
				} else if (mg.intValue() < 100) {
					if (xiaoshuwei == 3) {
						df = new DecimalFormat("0.0");
					} else if (xiaoshuwei == 1) {
						df = new DecimalFormat("0.0");
					} else {
						df = new DecimalFormat("0");
					}
				} else {
					df = new DecimalFormat("0");
				}
				// With isdq the value is multiplied by 1000 before formatting: "0.0456" with
				// xiaoshuwei 3 gives 45.6 in pattern "0.000", so "45.600". DecimalFormat rounds
				// half-even by default.
				if (isdq) {
					return "" + df.format(mg * 1000);
				} else {
					return "" + df.format(mg);
				}
			}

		} catch (NumberFormatException e) {

		}

		return value;
	}

	/*
	 * bigdecimal四舍五入取整数
	 *
	 */
	public static String BigDecimalZhengShu(String value) {
		// Rounds half away from zero to an integer: "2.5" gives "3" and "-2.5" gives "-3".
		// Non-numeric text throws NumberFormatException.
		BigDecimal bigdecimal = new BigDecimal(value).setScale(0, RoundingMode.HALF_UP);
		return String.valueOf(bigdecimal);
	}

	/*
	 * AQI质量颜色
	 *
	 */
	public static int getAQLLevelColor(String val) {
		// Both placeholder dashes map to the first-band green. Only the text before the first dot
		// is parsed, so "50.9" becomes 50 and stays in the 0–50 band; the value is truncated, not
		// rounded. Negative values fit no band and reach the final default. An empty or
		// non-numeric string throws NumberFormatException from parseInt.
		if (val.equals("--")) {
			return Color.rgb(16, 203, 16);
		} else if (val.equals("—")) {
			return Color.rgb(16, 203, 16);
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return Color.rgb(3, 228, 2);
		} else if (value > 50 && value <= 100) {
			return Color.rgb(225, 225, 0);
		} else if (value > 100 && value <= 150) {
			return Color.rgb(255, 152, 5);
		} else if (value > 150 && value <= 200) {
			return Color.rgb(254, 2, 4);
		} else if (value > 200 && value <= 300) {
			return Color.rgb(155, 2, 76);
		} else if (value > 300) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/**
	 * The placeholder is returned as given. The label follows the AQI bands 50, 100, 150, 200 and
	 * 300 after truncation, so "100.7" is read as 100 and labelled "良".
	 */
	public static String getAQLLevelText(String val) {
		if (val.equals("--")) {
			return "--";
		} else if (val.equals("—")) {
			return "—";
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return "优";
		} else if (value > 50 && value <= 100) {
			return "良";
		} else if (value > 100 && value <= 150) {
			return "轻度";
		} else if (value > 150 && value <= 200) {
			return "中度";
		} else if (value > 200 && value <= 300) {
			return "重度";
		} else if (value > 300) {
			return "严重";
		}
		return "--";
	}

	/*
	 *  AQI质量级别背景下载
	 *
	 */
	public static int getAQLLevelDrawer(String val) {
		// Same truncation and AQI bands as getAQLLevelColor, mapped to the levlebg1–6 backgrounds.
		if (val.equals("--")) {
			return R.drawable.levlebg1;
		} else if (val.equals("—")) {
			return R.drawable.levlebg1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return R.drawable.levlebg1;
		} else if (value > 50 && value <= 100) {
			return R.drawable.levlebg2;
		} else if (value > 100 && value <= 150) {
			return R.drawable.levlebg3;
		} else if (value > 150 && value <= 200) {
			return R.drawable.levlebg4;
		} else if (value > 200 && value <= 300) {
			return R.drawable.levlebg5;
		} else if (value > 300) {
			return R.drawable.levlebg6;
		}
		return R.drawable.levlebg1;
	}

	/*
	 *  AQI质量级别背景下载
	 *
	 */
	public static int getAQLLevelDrawer1(String val) {
		// Same AQI bands, mapped to the level1–6 resources.
		if (val.equals("--")) {
			return R.drawable.level1;
		} else if (val.equals("—")) {
			return R.drawable.level1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return R.drawable.level1;
		} else if (value > 50 && value <= 100) {
			return R.drawable.level2;
		} else if (value > 100 && value <= 150) {
			return R.drawable.level3;
		} else if (value > 150 && value <= 200) {
			return R.drawable.level4;
		} else if (value > 200 && value <= 300) {
			return R.drawable.level5;
		} else if (value > 300) {
			return R.drawable.level6;
		}
		return R.drawable.level1;
	}

	/*
	 *  AQI质量级别背景下载
	 *
	 */
	public static int getAQLLevelDrawable(String val) {
		// Same AQI bands, mapped to the l1–l6 resources used by the small square tiles.
		if (val.equals("--")) {
			return R.drawable.l1;
		} else if (val.equals("—")) {
			return R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return R.drawable.l1;
		} else if (value > 50 && value <= 100) {
			return R.drawable.l2;
		} else if (value > 100 && value <= 150) {
			return R.drawable.l3;
		} else if (value > 150 && value <= 200) {
			return R.drawable.l4;
		} else if (value > 200 && value <= 300) {
			return R.drawable.l5;
		} else if (value > 300) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
	 * PM10质量颜色
	 *
	 */
	public static int getPM10LevelColor(String val) {
		// PM10 uses the upper bounds 50, 150, 250, 350 and 420, wider than the AQI bands. A value
		// of 120 gives yellow here but would be orange on the AQI scale.
		if (val.equals("--")) {
			return Color.rgb(3, 228, 2);
		} else if (val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return Color.rgb(3, 228, 2);
		} else if (value > 50 && value <= 150) {
			return Color.rgb(225, 225, 0);
		} else if (value > 150 && value <= 250) {
			return Color.rgb(255, 152, 5);
		} else if (value > 250 && value <= 350) {
			return Color.rgb(254, 2, 4);
		} else if (value > 350 && value <= 420) {
			return Color.rgb(155, 2, 76);
		} else if (value > 420) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
	 *  PM10首页24小时预测下方小方格等级背景,
	 * 微站命名与小圆点不同
	 */
	public static int getPM10LevelDrawableTown(String val) {
		// Same PM10 bands as getPM10LevelColor, mapped to the circle50 resource set.
		if (val.equals("--")) {
			return	R.drawable.circle50_l1;
		} else if (val.equals("—")) {
			return	R.drawable.circle50_l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return	R.drawable.circle50_l1;
		} else if (value > 50 && value <= 150) {
			return	R.drawable.circle50_l2;
		} else if (value > 150 && value <= 250) {
			return	R.drawable.circle50_l3;
		} else if (value > 250 && value <= 350) {
			return	R.drawable.circle50_l4;
		} else if (value > 350 && value <= 420) {
			return	R.drawable.circle50_l5;
		} else if (value > 420) {
			return	R.drawable.circle50_l6;
		}
		return	R.drawable.circle50_l1;
	}


	/*
	 *  PM10微站6项是指标小方格等级背景
	 */
	public static int getPM10LevelDrawableStdForMicro(String val) {
		// Same PM10 bands, mapped to the std1–6 resources.
		if (val.equals("--")) {
			return	R.drawable.std1;
		} else if (val.equals("—")) {
			return	R.drawable.std1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return	R.drawable.std1;
		} else if (value > 50 && value <= 150) {
			return	R.drawable.std2;
		} else if (value > 150 && value <= 250) {
			return	R.drawable.std3;
		} else if (value > 250 && value <= 350) {
			return	R.drawable.std4;
		} else if (value > 350 && value <= 420) {
			return	R.drawable.std5;
		} else if (value > 420) {
			return	R.drawable.std6;
		}
		return	R.drawable.std1;
	}

	/*
	 *  PM10微站图片大气标准
	 */
	public static int getPM10LevelDrawableMicro(String val, float pm) {
		// pm only chooses the image family, never the band: 14.5 or less picks the circle set,
		// anything above picks the micro set. Both families have only four levels, so everything
		// above 250 shares the fourth. Example: "300" with pm 20 gives micro4.
		if (pm <= 14.5) { //大气
			if (val.equals("--")) {
				return	R.drawable.circle50_l1;
			} else if (val.equals("—")) {
				return	R.drawable.circle50_l1;
			}

			if (val.contains(".")) {
				val = val.split("\\.")[0];
			}

			int value = Integer.parseInt(val);

			if (value >= 0 && value <= 50) {
				return	R.drawable.circle50_l1;
			} else if (value > 50 && value <= 150) {
				return	R.drawable.circle50_l2;
			} else if (value > 150 && value <= 250) {
				return	R.drawable.circle50_l3;
			} else if (value > 250) {
				return	R.drawable.circle50_l4;
			}
			return	R.drawable.circle50_l1;
		} else { //固定污染源
			if (val.equals("--")) {
				return	R.drawable.micro1;
			} else if (val.equals("—")) {
				return	R.drawable.micro1;
			}

			if (val.contains(".")) {
				val = val.split("\\.")[0];
			}

			int value = Integer.parseInt(val);

			if (value >= 0 && value <= 50) {
				return R.drawable.micro1;
			} else if (value > 50 && value <= 150) {
				return R.drawable.micro2;
			} else if (value > 150 && value <= 250) {
				return R.drawable.micro3;
			} else if (value > 250) {
				return R.drawable.micro4;
			}
			return R.drawable.micro1;
		}
	}

	/*
	 *  PM2.5微站图片大气标准
	 */
	public static int getPM25LevelDrawableMicro(String val, float pm) {
		// Same structure as the PM10 variant but with PM2.5 bounds 35, 75 and 115; anything above
		// 115 gets the fourth image.
		if (pm <= 14.5) { //大气
			if (val.equals("--")) {
				return	R.drawable.circle50_l1;
			} else if (val.equals("—")) {
				return	R.drawable.circle50_l1;
			}

			if (val.contains(".")) {
				val = val.split("\\.")[0];
			}

			int value = Integer.parseInt(val);
			if (value >= 0 && value <= 35) {
				return	R.drawable.circle50_l1;
			} else if (value > 35 && value <= 75) {
				return	R.drawable.circle50_l2;
			} else if (value > 75 && value <= 115) {
				return	R.drawable.circle50_l3;
			} else if (value > 115) {
				return	R.drawable.circle50_l4;
			}
			return	R.drawable.circle50_l1;
		} else { //固定污染源
			if (val.equals("--")) {
				return	R.drawable.micro1;
			} else if (val.equals("—")) {
				return	R.drawable.micro1;
			}

			if (val.contains(".")) {
				val = val.split("\\.")[0];
			}

			int value = Integer.parseInt(val);

			if (value >= 0 && value <= 35) {
				return R.drawable.micro1;
			} else if (value > 35 && value <= 75) {
				return R.drawable.micro2;
			} else if (value > 75 && value <= 115) {
				return R.drawable.micro3;
			} else if (value > 115) {
				return R.drawable.micro4;
			}
			return R.drawable.micro1;
		}
	}

	/*
	 *  PM10首页24小时预测下方小方格等级背景
	 */
	public static int getPM10LevelDrawable(String val) {
		// PM10 bands mapped to l1–l6; "421" gives l6 and "420.9" truncates to 420, which gives l5.
		if (val.equals("--")) {
			return	R.drawable.l1;
		} else if (val.equals("—")) {
			return	R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return	R.drawable.l1;
		} else if (value > 50 && value <= 150) {
			return	R.drawable.l2;
		} else if (value > 150 && value <= 250) {
			return	R.drawable.l3;
		} else if (value > 250 && value <= 350) {
			return	R.drawable.l4;
		} else if (value > 350 && value <= 420) {
			return	R.drawable.l5;
		} else if (value > 420) {
			return	R.drawable.l6;
		}
		return	R.drawable.l1;
	}

	/*
	 * PM10质量等级文字
	 */
	public static String getPM10LevelText(String val) {
		// Returns the placeholder unchanged, otherwise the PM10 band label; a negative reading
		// falls through to "--".
		if (val.equals("--")) {
			return	"--";
		} else if (val.equals("—")) {
			return	"—";
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return	"优";
		} else if (value > 50 && value <= 150) {
			return	"良";
		} else if (value > 150 && value <= 250) {
			return	"轻度污染";
		} else if (value > 250 && value <= 350) {
			return	"中度污染";
		} else if (value > 350 && value <= 420) {
			return	"重度污染";
		} else if (value > 420) {
			return	"严重污染";
		}
		return	"--";
	}

	/*
	 *   PM10质量背景下载
	 */
	public static int getPM10LevelDrawer(String val) {
		// PM10 bands mapped to the levlebg backgrounds.
		if (val.equals("--")) {
			return R.drawable.levlebg1;
		} else if (val.equals("—")) {
			return R.drawable.levlebg1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 50) {
			return R.drawable.levlebg1;
		} else if (value > 50 && value <= 150) {
			return R.drawable.levlebg2;
		} else if (value > 150 && value <= 250) {
			return R.drawable.levlebg3;
		} else if (value > 250 && value <= 350) {
			return R.drawable.levlebg4;
		} else if (value > 350 && value <= 420) {
			return R.drawable.levlebg5;
		} else if (value > 420) {
			return R.drawable.levlebg6;
		}
		return R.drawable.levlebg1;
	}


	/*
	 *  PM2.5首页24小时预测下方小方格等级背景,地图页面
	 */
	public static int getPM25LevelDrawableForMap(String val) {
		// PM2.5 uses six bands with upper bounds 35, 75, 115, 150 and 250, mapped to l1–l6.
		if (val.equals("--")) {
			return	R.drawable.l1;
		} else if (val.equals("—")) {
			return	R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);
		if (value >= 0 && value <= 35) {
			return	R.drawable.l1;
		} else if (value > 35 && value <= 75) {
			return	R.drawable.l2;
		} else if (value > 75 && value <= 115) {
			return	R.drawable.l3;
		} else if (value > 115 && value <= 150) {
			return	R.drawable.l4;
		} else if (value > 150 && value <= 250) {
			return	R.drawable.l5;
		} else if (value > 250) {
			return	R.drawable.l6;
		}
		return	R.drawable.l1;
	}

	/*
	 *  PM2.5首页24小时预测下方小方格等级背景
	 */
	public static int getPM25LevelDrawable(String val) {
		// Same PM2.5 bands, but it returns levlebg backgrounds rather than the small l-series
		// tiles.
		if (val.equals("--")) {
			return	R.drawable.levlebg1;
		} else if (val.equals("—")) {
			return	R.drawable.levlebg1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);
		if (value >= 0 && value <= 35) {
			return	R.drawable.levlebg1;
		} else if (value > 35 && value <= 75) {
			return	R.drawable.levlebg2;
		} else if (value > 75 && value <= 115) {
			return	R.drawable.levlebg3;
		} else if (value > 115 && value <= 150) {
			return	R.drawable.levlebg4;
		} else if (value > 150 && value <= 250) {
			return	R.drawable.levlebg5;
		} else if (value > 250) {
			return	R.drawable.levlebg6;
		}
		return	R.drawable.levlebg1;
	}

	/*
	 *  PM2.5微站6项是指标小方格等级背景
	 */
	public static int getPM25LevelDrawableStdForMicro(String val) {
		// PM2.5 bands mapped to the std1–6 resources.
		if (val.equals("--")) {
			return	R.drawable.std1;
		} else if (val.equals("—")) {
			return	R.drawable.std1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 35) {
			return	R.drawable.std1;
		} else if (value > 35 && value <= 75) {
			return	R.drawable.std2;
		} else if (value > 75 && value <= 115) {
			return	R.drawable.std3;
		} else if (value > 115 && value <= 150) {
			return	R.drawable.std4;
		} else if (value > 150 && value <= 250) {
			return	R.drawable.std5;
		} else if (value > 250) {
			return	R.drawable.std6;
		}
		return	R.drawable.std1;
	}

	/*
	 *  空气质量排名背景
	 */
	public static int getPM25RankLevelDrawable(String val) {
		// Identical bands and resources to getPM25LevelDrawable.
		if (val.equals("--")) {
			return R.drawable.levlebg1;
		} else if (val.equals("—")) {
			return R.drawable.levlebg1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 35) {
			return R.drawable.levlebg1;
		} else if (value > 35 && value <= 75) {
			return R.drawable.levlebg2;
		} else if (value > 75 && value <= 115) {
			return R.drawable.levlebg3;
		} else if (value > 115 && value <= 150) {
			return R.drawable.levlebg4;
		} else if (value > 150 && value <= 250) {
			return R.drawable.levlebg5;
		} else if (value > 250) {
			return R.drawable.levlebg6;
		}
		return R.drawable.levlebg1;
	}


	/*
	 * SO2质量颜色
	 */
	public static int getSO2LevelColor(String val) {
		// SO2 has only five levels, with bounds 150, 500, 650 and 800; everything above 800 shares
		// the fifth colour, and no sixth colour is used.
		if (val.equals("--")) {
			return Color.rgb(3, 228, 2);
		} else if (val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 150) {
			return Color.rgb(3, 228, 2);
		} else if (value > 150 && value <= 500) {
			return Color.rgb(225, 225, 0);
		} else if (value > 500 && value <= 650) {
			return Color.rgb(255, 152, 5);
		} else if (value > 650 && value <= 800) {
			return Color.rgb(254, 2, 4);
		} else if (value > 800) {
			return Color.rgb(155, 2, 76);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
 	* so2，地图页面
 	*/
	public static int getSO2LevelDrawableForMap(String val) {
		// SO2 bands mapped to l1–l5; l6 is never returned.
		if (val.equals("--")) {
			return R.drawable.l1;
		} else if (val.equals("—")) {
			return R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 150) {
			return R.drawable.l1;
		} else if (value > 150 && value <= 500) {
			return R.drawable.l2;
		} else if (value > 500 && value <= 650) {
			return R.drawable.l3;
		} else if (value > 650 && value <= 800) {
			return R.drawable.l4;
		} else if (value > 800) {
			return R.drawable.l5;
		}
		return R.drawable.l1;
	}

	/*
 	* so2，
 	*/
	public static int getSO2LevelDrawable(String val) {
		// SO2 bands mapped to levlebg1–5.
		if (val.equals("--")) {
			return R.drawable.levlebg1;
		} else if (val.equals("—")) {
			return R.drawable.levlebg1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 150) {
			return R.drawable.levlebg1;
		} else if (value > 150 && value <= 500) {
			return R.drawable.levlebg2;
		} else if (value > 500 && value <= 650) {
			return R.drawable.levlebg3;
		} else if (value > 650 && value <= 800) {
			return R.drawable.levlebg4;
		} else if (value > 800) {
			return R.drawable.levlebg5;
		}
		return R.drawable.levlebg1;
	}

	/**
	 * 城市餐饮so2、, 图片都是小方格，微站后5项也能用
 	*/
	public static int getSO2LevelDrawable1(String val) {
		// Same mapping and resources as getSO2LevelDrawableForMap.
		if (val.equals("--")) {
			return R.drawable.l1;
		} else if (val.equals("—")) {
			return R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 150) {
			return R.drawable.l1;
		} else if (value > 150 && value <= 500) {
			return R.drawable.l2;
		} else if (value > 500 && value <= 650) {
			return R.drawable.l3;
		} else if (value > 650 && value <= 800) {
			return R.drawable.l4;
		} else if (value > 800) {
			return R.drawable.l5;
		}
		return R.drawable.l1;
	}

	/*
	 * NO2,NOX质量颜色
	 */
	public static int getNO2LevelColor(String val) {
		// NO2 and NOX share the bounds 100, 200, 700, 1200 and 2340.
		if (val.equals("--")) {
			return Color.rgb(3, 228, 2);
		} else if (val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}
		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}
		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 100) {
			return Color.rgb(3, 228, 2);
		} else if (value > 100 && value <= 200) {
			return Color.rgb(225, 225, 0);
		} else if (value > 200 && value <= 700) {
			return Color.rgb(255, 152, 5);
		} else if (value > 700 && value <= 1200) {
			return Color.rgb(254, 2, 4);
		} else if (value > 1200 && value <= 2340) {
			return Color.rgb(155, 2, 76);
		} else if (value > 2340) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
	 * NO2,NOX质量图片地图页面
	 */
	public static int getNO2LevelDrawableForMap(String val) {
		// NO2 bands mapped to l1–l6.
		if (val.equals("--")) {
			return R.drawable.l1;
		} else if (val.equals("—")) {
			return R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 100) {
			return R.drawable.l1;
		} else if (value > 100 && value <= 200) {
			return R.drawable.l2;
		} else if (value > 200 && value <= 700) {
			return R.drawable.l3;
		} else if (value > 700 && value <= 1200) {
			return R.drawable.l4;
		} else if (value > 1200 && value <= 2340) {
			return R.drawable.l5;
		} else if (value > 2340) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
	 * NO2,NOX质量图片
	 */
	public static int getNO2LevelDrawable(String val) {
		// NO2 bands mapped to levlebg1–6.
		if (val.equals("--")) {
			return R.drawable.levlebg1;
		} else if (val.equals("—")) {
			return R.drawable.levlebg1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 100) {
			return R.drawable.levlebg1;
		} else if (value > 100 && value <= 200) {
			return R.drawable.levlebg2;
		} else if (value > 200 && value <= 700) {
			return R.drawable.levlebg3;
		} else if (value > 700 && value <= 1200) {
			return R.drawable.levlebg4;
		} else if (value > 1200 && value <= 2340) {
			return R.drawable.levlebg5;
		} else if (value > 2340) {
			return R.drawable.levlebg6;
		}
		return R.drawable.levlebg1;
	}

	/**
	 * 城市餐饮no2、, 图片都是小方格，微站后5项也能用
	 */
	public static int getNO2LevelDrawable1(String val) {
		// Same mapping as getNO2LevelDrawableForMap.
		if (val.equals("--")) {
			return R.drawable.l1;
		} else if (val.equals("—")) {
			return R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 100) {
			return R.drawable.l1;
		} else if (value > 100 && value <= 200) {
			return R.drawable.l2;
		} else if (value > 200 && value <= 700) {
			return R.drawable.l3;
		} else if (value > 700 && value <= 1200) {
			return R.drawable.l4;
		} else if (value > 1200 && value <= 2340) {
			return R.drawable.l5;
		} else if (value > 2340) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
	 * O3质量颜色
	 */
	public static int getO3LevelColor(String val) {
		// O3 bounds are 160, 200, 300, 400 and 800.
		if (val.equals("--")) {
			return Color.rgb(3, 228, 2);
		} else if (val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 160) {
			return Color.rgb(3, 228, 2);
		} else if (value > 160 && value <= 200) {
			return Color.rgb(225, 225, 0);
		} else if (value > 200 && value <= 300) {
			return Color.rgb(255, 152, 5);
		} else if (value > 300 && value <= 400) {
			return Color.rgb(254, 2, 4);
		} else if (value > 400 && value <= 800) {
			return Color.rgb(155, 2, 76);
		} else if (value > 800) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
	 * O3质量图片地图页面
	 */
	public static int getO3LevelDrawableForMap(String val) {
		// O3 bands mapped to l1–l6.
		if (val.equals("--")) {
			return R.drawable.l1;
		} else if (val.equals("—")) {
			return R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 160) {
			return R.drawable.l1;
		} else if (value > 160 && value <= 200) {
			return R.drawable.l2;
		} else if (value > 200 && value <= 300) {
			return R.drawable.l3;
		} else if (value > 300 && value <= 400) {
			return R.drawable.l4;
		} else if (value > 400 && value <= 800) {
			return R.drawable.l5;
		} else if (value > 800) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
	 * O3质量图片
	 */
	public static int getO3LevelDrawable(String val) {
		// O3 bands mapped to levlebg1–6.
		if (val.equals("--")) {
			return R.drawable.levlebg1;
		} else if (val.equals("—")) {
			return R.drawable.levlebg1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 160) {
			return R.drawable.levlebg1;
		} else if (value > 160 && value <= 200) {
			return R.drawable.levlebg2;
		} else if (value > 200 && value <= 300) {
			return R.drawable.levlebg3;
		} else if (value > 300 && value <= 400) {
			return R.drawable.levlebg4;
		} else if (value > 400 && value <= 800) {
			return R.drawable.levlebg5;
		} else if (value > 800) {
			return R.drawable.levlebg6;
		}
		return R.drawable.levlebg1;
	}

	/**
	 * 城市餐饮o3、, 图片都是小方格，微站后5项也能用
	 */
	public static int getO3LevelDrawable1(String val) {
		// Same mapping as getO3LevelDrawableForMap.
		if (val.equals("--")) {
			return R.drawable.l1;
		} else if (val.equals("—")) {
			return R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 160) {
			return R.drawable.l1;
		} else if (value > 160 && value <= 200) {
			return R.drawable.l2;
		} else if (value > 200 && value <= 300) {
			return R.drawable.l3;
		} else if (value > 300 && value <= 400) {
			return R.drawable.l4;
		} else if (value > 400 && value <= 800) {
			return R.drawable.l5;
		} else if (value > 800) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
	 * CO质量颜色
	 */
	public static int getCOLevelColor(String val) {
		// CO bounds are small (5, 10, 35, 60, 90), so truncation matters: "5.9" becomes 5 and
		// stays in the first band, while "6" moves to the second.
		if (val.equals("--")) {
			return Color.rgb(3, 228, 2);
		} else if (val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 5) {
			return Color.rgb(3, 228, 2);
		} else if (value > 5 && value <= 10) {
			return Color.rgb(225, 225, 0);
		} else if (value > 10 && value <= 35) {
			return Color.rgb(255, 152, 5);
		} else if (value > 35 && value <= 60) {
			return Color.rgb(254, 2, 4);
		} else if (value > 60 && value <= 90) {
			return Color.rgb(155, 2, 76);
		} else if (value > 90) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
    * CO质量图片地图页面
    */
	public static int getCOLevelDrawableForMap(String val) {
		// CO bands mapped to l1–l6.
		if (val.equals("--")) {
			return R.drawable.l1;
		} else if (val.equals("—")) {
			return R.drawable.l1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 5) {
			return R.drawable.l1;
		} else if (value > 5 && value <= 10) {
			return R.drawable.l2;
		} else if (value > 10 && value <= 35) {
			return R.drawable.l3;
		} else if (value > 35 && value <= 60) {
			return R.drawable.l4;
		} else if (value > 60 && value <= 90) {
			return R.drawable.l5;
		} else if (value > 90) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
	 * CO质量图片
	 */
	public static int getCOLevelDrawable(String val) {
		// CO bands mapped to levlebg1–6.
		if (val.equals("--")) {
			return R.drawable.levlebg1;
		} else if (val.equals("—")) {
			return R.drawable.levlebg1;
		}

		if (val.contains(".")) {
			val = val.split("\\.")[0];
		}

		int value = Integer.parseInt(val);

		if (value >= 0 && value <= 5) {
			return R.drawable.levlebg1;
		} else if (value > 5 && value <= 10) {
			return R.drawable.levlebg2;
		} else if (value > 10 && value <= 35) {
			return R.drawable.levlebg3;
		} else if (value > 35 && value <= 60) {
			return R.drawable.levlebg4;
		} else if (value > 60 && value <= 90) {
			return R.drawable.levlebg5;
		} else if (value > 90) {
			return R.drawable.levlebg6;
		}
		return R.drawable.levlebg1;
	}

	/*
	 * 根据西环，秀湖，微站提供的值，复合适航指数
	 */
	public static int getComplexDrawable(String aqiV) {
		// Parses a float, so fractions count ("4.5" gives l2). There is no placeholder check, so
		// "--" throws NumberFormatException, and a negative value reaches the default l1.
		float aqi = Float.parseFloat(aqiV);
		if (aqi >= 0 && aqi <= 4.0) {
			return R.drawable.l1;
		} else if (aqi > 4.0 && aqi <= 6.0) {
			return R.drawable.l2;
		} else if (aqi > 6.0 && aqi <= 8) {
			return R.drawable.l3;
		} else if ((aqi > 8) && (aqi <= 10)) {
			return R.drawable.l4;
		} else if ((aqi > 10) && (aqi <= 12)) {
			return R.drawable.l5;
		} else if (aqi > 12) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
	 * 温度图片
	 */
	public static int getTemperatureDrawable(String val) {
		// The bands are 8 degrees wide, lower-inclusive and upper-exclusive, so 8 gives l3. Below
		// zero and missing input both map to l1. parseInt rejects fractions, so "12.5" throws
		// NumberFormatException.
		if (val.equals("--") || val.equals("") || val.equals("—")) {
			return R.drawable.l1;
		}
		int temp = Integer.parseInt(val);
		if (temp < 0) {
			return R.drawable.l1;
		} else if (temp >= 0 && temp < 8) {
			return R.drawable.l2;
		} else if (temp >= 8 && temp < 16) {
			return R.drawable.l3;
		} else if (temp >= 16 && temp < 24) {
			return R.drawable.l4;
		} else if (temp >= 24 && temp < 32) {
			return R.drawable.l5;
		} else if (temp >= 32) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
 	* 微站温度图片首页气象
 	*/
	public static int getTemperatureDrawableTown(String val) {
		// Same 8-degree bands as getTemperatureDrawable but returns colour ints instead of
		// resource ids.
		if (val.equals("--") || val.equals("") || val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}
		int temp = Integer.parseInt(val);
		if (temp < 0) {
			return Color.rgb(3, 228, 2);
		} else if (temp >= 0 && temp < 8) {
			return Color.rgb(225, 225, 0);
		} else if (temp >= 8 && temp < 16) {
			return Color.rgb(255, 152, 5);
		} else if (temp >= 16 && temp < 24) {
			return Color.rgb(254, 2, 4);
		} else if (temp >= 24 && temp < 32) {
			return Color.rgb(155, 2, 76);
		} else if (temp >= 32) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
	 * 微站温度颜色地理市局
	 */
	public static int getTemperatureColor(String val) {
		if (val.equals("--") || val.equals("") || val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}
		// Parses a double, unlike the other two temperature lookups, so "12.5" works and falls in
		// the 8–16 band.
		double temp = Double.parseDouble(val);
		if (temp < 0) {
			return Color.rgb(3, 228, 2);
		} else if (temp >= 0 && temp < 8) {
			return Color.rgb(225, 225, 0);
		} else if (temp >= 8 && temp < 16) {
			return Color.rgb(255, 152, 5);
		} else if (temp >= 16 && temp < 24) {
			return Color.rgb(254, 2, 4);
		} else if (temp >= 24 && temp < 32) {
			return Color.rgb(155, 2, 76);
		} else if (temp >= 32) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
	 * 微站湿度图片
	 */
	public static int getHumiDrawable(String val) {
		// Unlike the temperature lookups, null is treated as missing here. The bands are 20 points
		// wide and lower-inclusive, so 100 and above share l6, and a negative value reaches the
		// default l1.
		if (val == null || val.equals("--") || val.equals("") || val.equals("—")) {
			return R.drawable.l1;
		}
		int temp = Integer.parseInt(val);
		if (temp >= 0 && temp < 20) {
			return R.drawable.l1;
		} else if (temp >= 20 && temp < 40) {
			return R.drawable.l2;
		} else if (temp >= 40 && temp < 60) {
			return R.drawable.l3;
		} else if (temp >= 60 && temp < 80) {
			return R.drawable.l4;
		} else if (temp >= 80 && temp < 100) {
			return R.drawable.l5;
		} else if (temp >= 100) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
 	* 微站湿度图片首页气象
 	*/
	public static int getHumiDrawableTown(String val) {
		// Same humidity bands, returned as colours; parseInt rejects fractional input.
		if (val == null || val.equals("--") || val.equals("") || val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}
		int temp = Integer.parseInt(val);
		if (temp >= 0 && temp < 20) {
			return Color.rgb(3, 228, 2);
		} else if (temp >= 20 && temp < 40) {
			return Color.rgb(225, 225, 0);
		} else if (temp >= 40 && temp < 60) {
			return Color.rgb(255, 152, 5);
		} else if (temp >= 60 && temp < 80) {
			return Color.rgb(254, 2, 4);
		} else if (temp >= 80 && temp < 100) {
			return Color.rgb(155, 2, 76);
		} else if (temp >= 100) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
 	* 微站湿度颜色地理市局
 	*/
	public static int getHumiDrawableColor(String val) {
		if (val == null || val.equals("--") || val.equals("") || val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}
		// Parses a double so fractional humidity such as "59.5" is accepted and falls in the 40–60
		// band.
		double temp = Double.parseDouble(val);
		if (temp >= 0 && temp < 20) {
			return Color.rgb(3, 228, 2);
		} else if (temp >= 20 && temp < 40) {
			return Color.rgb(225, 225, 0);
		} else if (temp >= 40 && temp < 60) {
			return Color.rgb(255, 152, 5);
		} else if (temp >= 60 && temp < 80) {
			return Color.rgb(254, 2, 4);
		} else if (temp >= 80 && temp < 100) {
			return Color.rgb(155, 2, 76);
		} else if (temp >= 100) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}


	/*
	 * 风级图片
	 */
	public static int getWindlevelDrawable(String val) {
		// Levels 1 to 5 are matched exactly and 6 or more share l6; 0 or a negative level reaches
		// the default l1.
		if (val.equals("--") || val.equals("") || val.equals("—")) {
			return R.drawable.l1;
		}
		int temp = Integer.parseInt(val);
		if (temp == 1) {
			return R.drawable.l1;
		} else if (temp == 2) {
			return R.drawable.l2;
		} else if (temp == 3) {
			return R.drawable.l3;
		} else if (temp == 4) {
			return R.drawable.l4;
		} else if (temp == 5) {
			return R.drawable.l5;
		} else if (temp >= 6) {
			return R.drawable.l6;
		}
		return R.drawable.l1;
	}

	/*
 	* 微站风级图片首页天气
 	*/
	public static int getWindlevelDrawableTown(String val) {
		// Same level mapping as getWindlevelDrawable, returned as colours.
		if (val.equals("--") || val.equals("") || val.equals("—")) {
			return Color.rgb(3, 228, 2);
		}
		int temp = Integer.parseInt(val);
		if (temp == 1) {
			return Color.rgb(3, 228, 2);
		} else if (temp == 2) {
			return Color.rgb(225, 225, 0);
		} else if (temp == 3) {
			return Color.rgb(255, 152, 5);
		} else if (temp == 4) {
			return Color.rgb(254, 2, 4);
		} else if (temp == 5) {
			return Color.rgb(155, 2, 76);
		} else if (temp >= 6) {
			return Color.rgb(129, 2, 37);
		}
		return Color.rgb(3, 228, 2);
	}

	/*
	 * 风角度图片风力等级
	 */
	public static int getWindAngleAndLevelDrawable(int angle, String level) {
		int drawable = 0;

		// The double modulo brings any int angle, including a negative one, into 0–359 before it
		// is split into 45-degree sectors that start at north and run clockwise. Example: -30
		// gives 330, so sector 7, the last column; 90 gives sector 2. A sector covers 0–44, 45–89
		// and so on, rather than being centred on its direction.
		int directionNum = ((angle % 360 + 360) % 360) / 45;

		int[][] directions = {
				{},//等级0，不使用
				{R.drawable.bei1, R.drawable.dongbei1, R.drawable.dong1, R.drawable.dongnan1, R.drawable.nan1, R.drawable.xinan1, R.drawable.xi1, R.drawable.xibei1},//1
				{R.drawable.bei2, R.drawable.dongbei2, R.drawable.dong2, R.drawable.dongnan2, R.drawable.nan2, R.drawable.xinan2, R.drawable.xi2, R.drawable.xibei2},//2
				{R.drawable.bei3, R.drawable.dongbei3, R.drawable.dong3, R.drawable.dongnan3, R.drawable.nan3, R.drawable.xinan3, R.drawable.xi3, R.drawable.xibei3},//3
				{R.drawable.bei4, R.drawable.dongbei4, R.drawable.dong4, R.drawable.dongnan4, R.drawable.nan4, R.drawable.xinan4, R.drawable.xi4, R.drawable.xibei4},//4
				{R.drawable.bei5, R.drawable.dongbei5, R.drawable.dong5, R.drawable.dongnan5, R.drawable.nan5, R.drawable.xinan5, R.drawable.xi5, R.drawable.xibei5},//5
				{R.drawable.bei6, R.drawable.dongbei6, R.drawable.dong6, R.drawable.dongnan6, R.drawable.nan6, R.drawable.xinan6, R.drawable.xi6, R.drawable.xibei6},//6
		};

		// Clamping the level to 1–6 keeps the empty row 0 from ever being indexed. A non-numeric
		// level throws NumberFormatException.
		int l = Integer.parseInt(level);
		if (l <= 0) l = 1;
		if (l > 6) {
			l = 6;
		}

		drawable = directions[l][directionNum];

		return drawable;
	}

	/*
	 * 当天为1号时返回上个月的第一天和最后一天，否则返回空列表
	 */
	public static List<String> GetLastMonthStartAndEnd() {
		List<String> list = new ArrayList<String>();
		String currentdate = "";
		String currentdate1 = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		currentdate = format.format(new Date());
		String examstrartarr[] = currentdate.split("-");
		// The day is read from today's formatted "yyyy-MM-dd" text, so the list is filled only on
		// the first of a month.
		if (examstrartarr[2].equals("01")) {
			//判断当前日期是否是1号,首先获取上个月第一天
			Calendar ca1 = Calendar.getInstance();//获取当前日期
			// Stepping back one month before setting day 1 also rolls the year back when today is
			// in January.
			ca1.add(Calendar.MONTH, -1);
			ca1.set(Calendar.DAY_OF_MONTH, 1);
			currentdate = format.format(ca1.getTime());
			list.add(currentdate);

			//然后获取上个月最后一天
			Calendar ca2 = Calendar.getInstance();
			// Day 0 of the current month resolves, through Calendar's lenient handling, to the
			// last day of the previous month, whatever its length.
			ca2.set(Calendar.DAY_OF_MONTH, 0);

			currentdate1 = format.format(ca2.getTime());
			list.add(currentdate1);
		}
		return list;
	}

	/**
	 * 得到上个月的最后一天
	 *
	 * @return
	 */
	public static String GetLastMonthEndDay() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		// Uses the same day-0 rollover for any day of the current month.
		ca.set(Calendar.DAY_OF_MONTH, 0);
		return format.format(ca.getTime());
	}

	public static String GetLastMonth() {
		List<String> list = new ArrayList<String>();
		String currentdate = "";
		String nianoryue = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		currentdate = dateFormat.format(date);
		String examstrartarr[] = currentdate.split("-");
		// On the first of a month the label is the previous month; on any other day it is the
		// current month, in "yyyy年MM月" form.
		if (examstrartarr[2].equals("01")) {

			//上个月
			Calendar ca1 = Calendar.getInstance();//得到当前日期
			ca1.add(Calendar.MONTH, -1);
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月");
			nianoryue = sdf.format(ca1.getTime());
		} else {
			//当月
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
			nianoryue = formatter.format(currentTime);
		}
		return nianoryue;
	}

	/*
	 * 从assets文件里复制文件
	 */
	public static void copy(Context context, String fileName, String filePath, String newFileName) {
		// mkdir creates only the last directory level, so the parent of filePath must already
		// exist.
		String path = filePath + "/" + newFileName;
		File destDir = new File(filePath);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		try {

			File f = new File(path);
			// An existing target is kept as it is and the asset is not read; copyFile deletes the
			// target first to force a fresh copy.
			if (f.exists()) {
				return;
			}
			InputStream is = context.getResources().getAssets().open(fileName);
			FileOutputStream fos = new FileOutputStream(path);
			byte[] buffer = new byte[7168];
			int count = 0;
			// Copies in 7168-byte chunks until read returns -1. Any exception is printed and
			// swallowed, so the caller cannot tell a failed copy from a good one.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static void copyFile(Context context, String path) {
		// The asset name serves as both the source asset and the file name under the public Alarms
		// directory.
		String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS).toString();

		File destFile = new File(filePath + "/" + path);
		if (destFile.exists()) {
			destFile.delete();
		}
		copy(context, path, filePath, path);
	}

	/*
	 * 计算字符串的MD5值
	 */
	public static String GetMD5Code(String content) {
		String result = null;
		try {
			// getBytes uses the platform default charset, so non-ASCII input hashes as that
			// charset encodes it. The result is 32 lowercase hex characters, or null only if MD5
			// is unavailable.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(content.getBytes());

			result = UtilTool.byteToString(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lowercase hex digits, indexed by a 0–15 nibble value.
	 */
	static String strDigits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

	private static String byteToString(byte[] bByte) {
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < bByte.length; i++) {
			sBuffer.append(byteToArrayString(bByte[i]));
		}
		return sBuffer.toString();
	}

	private static String byteToArrayString(byte bByte) {
		// Java bytes are signed, so adding 256 maps -1 to 255, which gives "ff". Both nibbles are
		// always emitted, so 10 becomes "0a" and every byte yields exactly two characters.
		int iRet = bByte;
		if (iRet < 0) {
			iRet += 256;
		}
		int iD1 = iRet / 16;
		int iD2 = iRet % 16;
		return strDigits[iD1] + strDigits[iD2];
	}

	/**
	 * 将2.25变为225.00%，2.251变为225.10%
	 *
	 *
	 * 数据处理，防止格式化后四舍五入后的显示效果
	 */
	public static String baifenbi(String value) {
		// Multiplies exactly by 100, then passes the result through a double into a two-place
		// HALF_UP scale: "2.251" gives 225.1, then "225.10%". Non-numeric input throws
		// NumberFormatException.
		BigDecimal bd = new BigDecimal(value).multiply(new BigDecimal(100)); //乘以100
		String str = bd.toString();
		BigDecimal bd1 = new BigDecimal(Double.valueOf(str.toString()));
		bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
		String result = bd1.toString();
		result = result + "%";
		return result;//返回Value值
	}

	/**
	 * 得到当前月或者当前年
	 *
	 * @param yearOrMonth
	 * @return
	 */
	public static String YearOrMonthDifferent(String yearOrMonth) {
		String farstDay = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String knowDate = format.format(new Date());
		System.out.println(knowDate);
		String[] d = knowDate.split("-");
		// Only "month" and "year" are recognised; any other argument returns the empty string. All
		// results use the "yyyy年MM月dd日" form of the helper methods.
		if (yearOrMonth.equals("month")) {
			// 当月
			if (d[2].equals("01")) {
				// On the first of a month the start is the first day of the previous month; on
				// other days it is the first of the current month.
				farstDay = LastMonthFirstDay();
			} else {
				if (d[1].equals("01") && d[2].equals("01")) {
					Date time = new Date();
					Calendar c = Calendar.getInstance();
					c.setTime(time);
					c.add(Calendar.MONTH, -1);
					SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
					Date begin = c.getTime();

					farstDay = dfs.format(begin);
				} else {
					farstDay = CurrentMonthFirstDay();
				}
			}
		}else if (yearOrMonth.equals("year")) {
			// 当年
			if (d[1].equals("01") && d[2].equals("01")) {
				// This branch runs only on the first day of January, so LastYearFirstDay's
				// same-day-last-year result is also the first day of the previous year.
				farstDay = LastYearFirstDay();
			} else {
				farstDay = CurrentYearFirstDay();
			}
		}
		return farstDay;
	}

	//    本月的第一天
	public static String CurrentMonthFirstDay() {
		Calendar cale = null;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy年MM月dd日");
		cale = Calendar.getInstance();
		cale.add(Calendar.MONTH, 0);
		// Adding zero months changes nothing; only setting the day to 1 matters.
		cale.set(Calendar.DAY_OF_MONTH, 1);
		String firstday = dfs.format(cale.getTime());
		System.out.println("===============first:" + firstday);
		return firstday;
	}

	// 上个月的第一天
	public static String LastMonthFirstDay() {
		Calendar cale = null;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy年MM月dd日");
		cale = Calendar.getInstance();
		// In January the month step rolls the year back as well.
		cale.add(Calendar.MONTH, -1);
		cale.set(Calendar.DAY_OF_MONTH, 1);
		String firstday = dfs.format(cale.getTime());
		return firstday;

	}

	// 今年的第一天
	public static String CurrentYearFirstDay() {
		final Calendar c = Calendar.getInstance();
		// clear() resets every field to its default, so once only the year is set the calendar
		// points to midnight on the first day of January.
		int mYear = c.get(Calendar.YEAR);
		// 获取Calendar实例
		Calendar calendar = Calendar.getInstance();
		// 清除所有
		calendar.clear();
		// 设置年
		calendar.set(Calendar.YEAR, mYear);
		// 默认第一个月
		// 获取日期
		Date currYearFirst = calendar.getTime();
		SimpleDateFormat pattern = new SimpleDateFormat("yyyy年MM月dd日");
		String str = pattern.format(currYearFirst);

		return str;
	}

	// 上一年的同一天
	public static String LastYearFirstDay() {
		// 获取Calendar实例
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Subtracts exactly one year from today; a leap-day date is clamped to the last day of
		// that February.
		calendar.add(Calendar.YEAR, -1);
		Date currYearFirst = calendar.getTime();
		SimpleDateFormat pattern = new SimpleDateFormat("yyyy年MM月dd日");
		String str = pattern.format(currYearFirst);

		return str;
	}

	/**
	 * AES加密
	 * @param str 待加密的字符串：
	 * @param key 密钥
	 * @return 加密后的字符串
	 */
	public static String AESEncode(String str, String key,String IV) {
		// The key byte length sets the AES variant and must be 16, 24 or 32 bytes; the IV must be
		// 16 bytes. Otherwise init throws, the exception is caught, and "" is returned. getBytes
		// uses the default charset for key, IV and text.
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		IvParameterSpec iv = new IvParameterSpec(IV.getBytes());//使用CBC模式

		try {
			// The PKCS7Padding transformation name depends on a provider that registers it, as the
			// Android providers do; without one, getInstance throws and the method returns "".
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(str.getBytes());
			return new BASE64Encoder().encode(encrypted);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * DES加密空字符串
	 * @return 加密后的字符串
	 */
	public static String DESEncode() {

		// The plaintext is always empty, so the output is one padded 8-byte block in Base64.
		// Because the key and IV are fixed, it is the same text on every call.
		SecretKeySpec skeySpec = new SecretKeySpec("DES_KEY8".getBytes(), "DES");
		IvParameterSpec iv = new IvParameterSpec("DES_IV_8".getBytes());//使用CBC模式

		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal("".getBytes());
			return new BASE64Encoder().encode(encrypted);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * AES解密
	 * @param encodeStr 待解密的字符串：
	 * @return 解密后的字符串
	 */
	public static String AESDecode(String encodeStr) {

		BASE64Decoder decoder = new BASE64Decoder();
		try {
			byte[] buffer = decoder.decodeBuffer(encodeStr);
			// Uses its own fixed key and IV rather than parameters, so only text encrypted with
			// those same bytes decrypts. Any decoding, key or padding failure returns "".
			IvParameterSpec iv = new IvParameterSpec("AES_IV_16_BYTES_".getBytes());
			SecretKeySpec skey = new SecretKeySpec("AES_KEY_16BYTES_".getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skey, iv);
			byte[] cleartext;
			cleartext = cipher.doFinal(buffer);
			return new String(cleartext, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * DES解密，解密结果再做一次BASE64解码
	 * @param encodeStr 待解密的字符串：
	 * @return 解密后的字符串
	 */
	public static String DESDecode(String encodeStr) {

		BASE64Decoder decoder = new BASE64Decoder();
		try {
			// Decoding has two stages: the cipher output is read as UTF-8 text, and that text is
			// Base64-decoded again. The sender must therefore Base64-encode the content before
			// encrypting it.
			byte[] buffer = decoder.decodeBuffer(encodeStr);
			IvParameterSpec iv = new IvParameterSpec("DES_IV_8".getBytes());
			SecretKeySpec skey = new SecretKeySpec("DES_KEY8".getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skey, iv);
			byte[] cleartext;
			cleartext = cipher.doFinal(buffer);
			String cliStr = new String(cleartext, "utf-8");
			byte[] test = new BASE64Decoder().decodeBuffer(cliStr);
			return new String(test, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return "";
	}

	/*
	 * 转为mg/ug
	 *
	 */
	public static String getValueMgUg(String value, int xiaoshuwei, boolean isdq) {
		// Unlike getValue_ug there is no "--" pass-through check: "--" fails to parse and is
		// returned unchanged, while zero and negative numbers become "--".
		try {
			if (value == null) {
				return "";
			}
			Double mg = Double.parseDouble(value);
			DecimalFormat df = null;
			if (xiaoshuwei == 1) {
				df = new DecimalFormat("0.0");
			} else if (xiaoshuwei == 3) {
				df = new DecimalFormat("0.000");
			} else if (xiaoshuwei == 0) {
				df = new DecimalFormat("0");
			}
			if (mg <= 0) {
				return "--";
			}
			// With isdq the value is multiplied by 1000, otherwise divided by 1000: "0.035" with
			// xiaoshuwei 3 and isdq gives 35, formatted "35.000".
			if (isdq) {
				return "" + df.format(mg * 1000);
			} else {
				return "" + df.format(mg / 1000);
			}
		} catch (NumberFormatException e) {

		}

		return value;
	}

    /**
     * 日期字符串转为指定格式日期
     * @param date
     * @param format1
     * @param format2
     * @return
     */
	public static String DateToString(String date, String format1, String format2) {
       Date date1=null;
        try {
             // Parses with format1 and then renders the same instant with format2, so the two
             // patterns only need to describe the same fields.
             date1 = new SimpleDateFormat(format1).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat(format2).format(date1);
	}

	public static List<Map<String, String>> getData() {
		// Each call builds a new list of single-entry maps keyed "con"; the first entry is the
		// "全部" option, followed by the area names in display order.
		arealist = new ArrayList<>();
		String[] areas = new String[]{"全部", "历下区", "市中区", "槐荫区", "天桥区", "历城区", "长清区", "章丘区", "济阳区", "莱芜区", "钢城区", "平阴县", "商河县", "高新区", "南部山区", "起步区", "莱芜高新区"};
		for (String area : areas) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("con", area);
			arealist.add(map);
		}
		return arealist;
	}

	public static Spanned getNewString() {
		// Three nested small tags shrink the superscript 3 so that it sits like an exponent on the
		// unit.
		return Html.fromHtml(" 单位: <font color=black>m<sup><small><small><small>3</small></small></small></sup></font>");
	}
	public static Spanned getNewStringUg() {
		return Html.fromHtml("<font color=black>单位：ug/m<sup><small><small><small>3</small></small></small></sup></font>");
	}
	public static Spanned getNewStringMg() {
		return Html.fromHtml("<font color=black>单位：mg/m<sup><small><small><small>3</small></small></small></sup></font>");
	}

	public static SpannableString SetStringSizeAndColor(String str, int start, int end) {
		SpannableString style = new SpannableString(str);
		// Enlarges characters from start up to, but not including, end to three times normal size;
		// no colour span is set. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from being
		// enlarged, and indices outside the string throw IndexOutOfBoundsException.
		style.setSpan(new RelativeSizeSpan(3.0f),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	public static Spanned getNewStringALL(String s) {
		String str = "";
		// Stripping any existing sub tags first means input with or without markup is handled the
		// same way before the suffix checks.
		String content = s.replace("<sub>", "").replace("</sub>", "");
		boolean hasBrackets = false;
		// 有括号的去掉括号再进行赋值
		if (content.endsWith(")")) {
			hasBrackets = true;
			str = content.substring(0,content.indexOf("("));
			content = content.substring(content.indexOf("(") + 1, content.length() - 1);
		}

		Spanned letters;
		// Suffixes are checked in a fixed order, and the first match turns the trailing digits
		// into a small subscript, so "PM2.5" becomes PM with a subscript 2.5.
		if (content.endsWith("O3")) {
			letters = Html.fromHtml(content.substring(0, content.indexOf("O3"))
					+ "O<sub><small><small><small>3</small></small></small></sub>");
		} else if (content.endsWith("O3-1")) {
			letters = Html.fromHtml(content.substring(0, content.indexOf("O3-1"))
					+ "O<sub><small><small><small>3</small></small></small></sub>-1");
		} else if (content.endsWith("O3-8")) {
			letters = Html.fromHtml(content.substring(0, content.indexOf("O3-8"))
					+ "O<sub><small><small><small>3</small></small></small></sub>-8");
		} else if (content.endsWith("PM10")) {
			letters = Html.fromHtml(content.substring(0, content.indexOf("PM10"))
					+ "PM<sub><small><small><small>10</small></small></small></sub>");
		} else if (content.endsWith("PM2.5")) {
			letters = Html.fromHtml(content.substring(0, content.indexOf("PM2.5"))
					+ "PM<sub><small><small><small>2.5</small></small></small></sub>");
		} else if (content.endsWith("SO2")) {
			letters = Html.fromHtml(content.substring(0, content.indexOf("SO2"))
					+ "SO<sub><small><small><small>2</small></small></small></sub>");
		} else if (content.endsWith("NO2")) {
			letters = Html.fromHtml(content.substring(0, content.indexOf("NO2"))
					+ "NO<sub><small><small><small>2</small></small></small></sub>");
		} else if (content.endsWith("NOX")) {
			letters = Html.fromHtml(content.substring(0, content.indexOf("NOX"))
					+ "NO<sub><small><small><small>X</small></small></small></sub>");
		} else if (content.endsWith("m3")) { // 立方米单位，3改为上标
			String value = content.substring(0, content.indexOf("m3"));
			if (hasBrackets) {
				letters = Html.fromHtml(str + "(" + value + "m<sup><small><small><small>3</small></small></small></sup>" + ")");
			} else {
				letters = Html.fromHtml(value + "m<sup><small><small><small>3</small></small></small></sup>");
			}
		} else if (content.startsWith("m3")) { // 立方米单位，3改为上标
			String value = content.substring(2);
			if (hasBrackets) {
				letters = Html.fromHtml(str + "(" + "m<sup><small><small><small>3</small></small></small></sup>" + value + ")");
			} else {
				letters = Html.fromHtml("m<sup><small><small><small>3</small></small></small></sup>" + value);
			}
		} else {
			// Any content with no known suffix is passed to Html.fromHtml as it stands.
			letters = Html.fromHtml(content);
		}

		return letters;
	}

	//获取手机的高宽度分辨率
	public static DisplayMetrics getWindowSize(Activity t) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the activity's default display, so the sizes are in pixels.
		t.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 返回主界面
	 */
	public static void backToMain(final Activity t, View view) {
		// Navigation starts only when the animation ends, so the view must be attached and able to
		// play it. After startActivity the current activity is passed to AminActivity's
		// EnderActivity.
		EnlargeAnimation = AnimationUtils.loadAnimation(t, R.anim.system_ioc);
		// 添加动画监听器
		EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// 跳转
				t.startActivity(new Intent(t, MainActivity.class));
				AminActivity aminActivity = new AminActivity(t);
				aminActivity.EnderActivity();
			}

			/**
			 * Animation 动画开始调用的方法
			 * @param arg0
			 */
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			/**
			 * Animation 动画重复调用的方法
			 * @param arg0
			 */
			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
		});
		view.startAnimation(EnlargeAnimation);
	}

	/**
	 * 跳转到新页面
	 */
	public static void toNewActivity(final Activity t, final Class c, View view) {
		// Same flow as backToMain, but the target activity class is supplied by the caller.
		EnlargeAnimation = AnimationUtils.loadAnimation(t, R.anim.system_ioc);
		// 添加动画监听器
		EnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// 跳转
				t.startActivity(new Intent(t, c));
				AminActivity aminActivity = new AminActivity(t);
				aminActivity.EnderActivity();
			}

			/**
			 * Animation 动画开始调用的方法
			 * @param arg0
			 */
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			/**
			 * Animation 动画重复调用的方法
			 * @param arg0
			 */
			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
		});
		view.startAnimation(EnlargeAnimation);
	}

    /**
     * 生成控件截图
     * @param v
     * @return
     */
	public static Bitmap createViewBitmap(View v) {
		// Uses the view's current laid-out size; a view not yet measured has width or height 0,
		// and createBitmap then throws IllegalArgumentException. ARGB_8888 uses 4 bytes per pixel,
		// so a 1080×1920 capture takes 8,294,400 bytes.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
				v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	/**
	 *
	 * A + B
	 * Two double decimal point data correction, don't lost precision
	 * @param v1
	 * @param v2
	 * @return v1 + v2
	 */
	public static double DoubleSum(double v1, double v2) {
		// Building each BigDecimal from Double.toString adds the short decimal forms, so 0.1 + 0.2
		// returns 0.3 rather than 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}


	/**
	 * Two double decimal point data correction, don't lost precision
	 *
	 * @return v1 - v2
	 */
	public static double Doublesubtract(double v1, double v2) {
		// Uses the same decimal-string conversion, so 1.0 - 0.9 returns 0.1 rather than
		// 0.09999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		return b1.subtract(b2).doubleValue();
	}
	/**
	 * Two double decimal point data correction, don't lost precision
	 *
	 * @return v1 - v2
	 */
	public static double DoubleSub(double v1, double v2) {
		// Gives the same result as Doublesubtract for the same arguments.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 时间格式转换
	 * @param parsePatter 原来时间格式
	 * @param formatPatter 要转换的时间格式
	 * @param ChangeTime 要转化的时间
	 * @return
	 */
	public static String ChangeTimeFormat(String parsePatter, String formatPatter, 
										  String ChangeTime) {
		// Returns "" when parsing fails. SimpleDateFormat is lenient by default, so out-of-range
		// fields such as month 13 roll over into the next year instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat(parsePatter);
		java.util.Date date = null;
		try {
			date = sdf.parse(ChangeTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		sdf = new SimpleDateFormat(formatPatter);
		return  sdf.format(date);
	}
}
