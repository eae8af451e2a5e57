/*
 * Gives WasteWaterDao its generic data access for WasteWaterBean; unlike the other two DAOs, its
 * constructor passes BaseDaoImpl only a fresh DBHelper, without the bean class.
 */
package com.zalterio.airquality.sqlite.dao.impl;

import android.content.Context;

import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.zalterio.airquality.sqlite.dao.WasteWaterDao;
import com.zalterio.airquality.sqlite.dbhelper.DBHelper;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

/**
 * 污废水接口实现类
 * 
 * 
 */
public class WasteWaterDaoImpl extends BaseDaoImpl<WasteWaterBean> implements WasteWaterDao {

	public WasteWaterDaoImpl(Context context) {
		super(new DBHelper(context));
	}
}
