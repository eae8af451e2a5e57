/*
 * One shared cached pool: each task reuses an idle thread or gets a new one, so the number of
 * threads has no bound.
 */
package com.zalterio.airquality.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：网络请求（DoHttpRequest）和其他耗时任务都从这里提交，多个任务同时运行。
 */
public class ThreadPoolUtils {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
