/*
 * Gson calls serialize for each Date value and writes it as text in the device's default time
 * zone.
 */
package com.zalterio.airquality.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期输出为 "yyyy-MM-dd HH:mm:ss"。
 */
public class UtilDateSerializer implements JsonSerializer<Date> {

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		if (src == null) {
			return JsonNull.INSTANCE;
		}
		// Milliseconds are dropped. The output matches the first pattern DateDeserializer tries,
		// so a written date reads back to the same second.
		return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(src));
	}
}
