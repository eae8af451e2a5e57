/*
 * Converts between JSON and objects with Gson, which uses only fields marked @Expose and handles
 * java.util.Date through DateDeserializer and UtilDateSerializer. parseObject prints any parse
 * failure and returns null, so callers must check for null.
 */
package com.zalterio.airquality.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonHelper {

	/**
	 * JSON string to Object instance
	 */
	public static <T> T parseObject(String jsonString, Type type) {

		GsonBuilder builder = null;
		try {
			builder = new GsonBuilder();
			builder.excludeFieldsWithoutExposeAnnotation();// 添加此句防止转化实体类出现过多数据
			builder.registerTypeAdapter(java.util.Date.class,
					new DateDeserializer());
			Gson gson = builder.create();

			T t = gson.fromJson(jsonString, type);
			return t;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Convert object to JSON string
	 */
	public static String toJson(Object object) {

		// A new Gson instance is configured on every call.
		GsonBuilder builder = new GsonBuilder();
		builder.excludeFieldsWithoutExposeAnnotation();// 添加此句防止转化实体类出现过多数据
		builder.registerTypeAdapter(java.util.Date.class,
				new UtilDateSerializer());
		Gson gson = builder.create();
		String s = gson.toJson(object);
		return s;
	}

}
