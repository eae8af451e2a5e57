/*
 * Configures MyDBHelper with a fixed database file name, schema version 2 and three bean classes;
 * each DAO implementation here constructs its own instance.
 */
package com.zalterio.airquality.sqlite.dbhelper;

import android.content.Context;

import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.tgb.lk.ahibernate.util.MyDBHelper;

/**
 * 创建数据库DBHelper
 * 
 *
 */
public class DBHelper extends MyDBHelper {
	
	private final static String DBNAME = "g3qualityjn.db";
	private final static int DBVERSION = 2;

	/**
	 * A bean that needs its own table has to be added to this array as well as getting a DAO.
	 */
	private final static Class<?>[] clazz = {WasteWaterBean.class,WasteAirBean.class,SewagePlantBean.class}; 
	
	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION,clazz);
	}
}
