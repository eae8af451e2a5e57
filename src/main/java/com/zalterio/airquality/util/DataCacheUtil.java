/*
 * Keeps text caches as UTF-8 files: create writes a whole string to dir/fileName and
 * readFileByChars reads it back with the same charset, so a string survives the round trip
 * unchanged. getCacheDir gives the app's cache directory as the usual dir argument. I/O errors are
 * printed and swallowed on both sides, so callers never see an IOException.
 */
package com.zalterio.airquality.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 本地文本缓存：每个缓存是缓存目录下的一个文件。
 */
public class DataCacheUtil {

	/** 缓存目录路径 */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/** 把 content 写入 dir/fileName（覆盖原内容） */
	public void create(String dir, String fileName, String content) {
		// A fileName holding separators, such as "a/b.txt", puts the file in a subdirectory, which
		// the next lines create.
		File file = new File(dir, fileName);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Writer writer = null;
		try {
			// FileOutputStream truncates an existing file, so the old content is replaced rather
			// than appended to.
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 按字符读取 dir/fileName 的全部内容；文件不存在或读取失败时返回 ""（不返回 null） */
	public String readFileByChars(String dir, String fileName) {
		File file = new File(dir, fileName);
		// A missing path or a directory yields "", the same result as an empty file.
		if (!file.isFile()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			char[] buf = new char[1024];
			int len;
			// read returns -1 only at end of file; each pass appends just the len characters it
			// actually filled.
			while ((len = reader.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any content already read is discarded on an error.
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
