/*
 * Gson calls deserialize for each Date field. The input is tried first as a JSON number of
 * milliseconds, then as a .NET date string, then against each text pattern in order. A
 * JsonParseException is thrown only when all of these fail.
 */
package com.zalterio.airquality.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析服务端返回的日期：.NET 的 "/Date(1234567890000+0800)/"、毫秒数，
 * 以及 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd'T'HH:mm:ss"、"yyyy/M/d H:mm:ss"、"yyyy-MM-dd" 等文本。
 * 空字符串得到 null。
 */
public class DateDeserializer implements JsonDeserializer<Date> {

	// /Date(毫秒[+-时区])/ ，毫秒是 UTC 时间戳，时区只是附带信息
	private static final Pattern NET_DATE = Pattern.compile("/?Date\\((-?\\d+)([+-]\\d{4})?\\)/?");

	// 长的格式在前：按前缀解析，短格式放前面会丢掉时间部分
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy/M/d H:mm:ss", "yyyy-MM-dd" };

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		if (json == null || json.isJsonNull()) {
			return null;
		}
		if (json.isJsonPrimitive() && ((JsonPrimitive) json).isNumber()) {
			// A JSON number is milliseconds since the epoch; 0 gives 1970-01-01 00:00 UTC.
			return new Date(json.getAsLong());
		}
		String s = json.getAsString().trim();
		if (s.length() == 0) {
			return null;
		}
		Matcher m = NET_DATE.matcher(s);
		if (m.matches()) {
			// Group 2, the offset, is ignored: "/Date(1000+0800)/" and "/Date(1000)/" give the
			// same instant.
			return new Date(Long.parseLong(m.group(1)));
		}
		for (String pattern : PATTERNS) {
			try {
				// A new formatter is made for each try because SimpleDateFormat is not
				// thread-safe. Text is read in the device's default time zone, and parse stops at
				// the end of the pattern, so trailing text is ignored.
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		throw new JsonParseException("Unparseable date: " + s);
	}
}
