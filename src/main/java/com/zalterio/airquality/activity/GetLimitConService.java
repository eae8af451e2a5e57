/*
 * Background service that calls the version check endpoint and caches the reply in a file as
 * "<reply>@<save date>". On start it reads that file and requests again only when there is no
 * cache or the saved day is at least one day old.
 */
package com.zalterio.airquality.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalterio.airquality.util.DataCacheUtil;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.ThreadPoolUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetLimitConService extends Service {

	private StringBuffer CacheFileCode_WRW = new StringBuffer("accesswrw");// 缓存文件名称
	private String WRWCachFilePath;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		WRWCachFilePath = DataCacheUtil.getCacheDir(this);
		getAccessSiteCache();
	}

	private void getAccessSiteCache() {
		try {
			String code[] = null;
			DataCacheUtil dataCacheUtil = new DataCacheUtil();
			if (dataCacheUtil.readFileByChars(WRWCachFilePath,
					CacheFileCode_WRW.toString()).length() > 0) {
				// 获取本地缓存
				code = dataCacheUtil.readFileByChars(WRWCachFilePath,
						CacheFileCode_WRW.toString()).split("@");
			}
			// Starts at 1 so that a missing cache always triggers a request.
			int timeInterval = 1;
			if (code != null) {
				Date newData = new Date();
				Date cacheDate = format.parse(code[1]);
				// Counts whole elapsed days. The cached date has no time part, so it parses to
				// midnight, and a value saved the day before gives 1 from the next midnight on.
				timeInterval = (int) ((newData.getTime() - cacheDate.getTime()) / (1000 * 60 * 60 * 24));
			}
			if (code == null || timeInterval >= 1)// 第一次次或者时间间隔大于一天则从网络端加载资源
				ThreadPoolUtils.execute(new DoHttpRequest(
						0,"/Version/CheckVersion",
						null, null, this,
						new OperatingData(), null));
		} catch (Exception e) {
		}
	}
	
	private void saveCache(String vc) {
		DataCacheUtil cacheUtil = new DataCacheUtil();
		Date d = new Date();
		String datatemp = vc + "@" + format.format(d);
		cacheUtil.create(WRWCachFilePath,
				CacheFileCode_WRW.toString(), datatemp);
	}

	private class OperatingData implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String recv) {
			// Null, empty or "[]" replies are not stored, so the previous cache stays.
			if (recv!=null&&!recv.equals("[]")&&!recv.equals("")) 
				saveCache(recv);
		}
	}
	
}
