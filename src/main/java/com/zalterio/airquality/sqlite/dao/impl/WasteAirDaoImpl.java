/*
 * Gives generic BaseDaoImpl data access for WasteAirBean, handing it a new DBHelper for the given
 * Context together with the bean class.
 */
package com.zalterio.airquality.sqlite.dao.impl;

import android.content.Context;

import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dbhelper.DBHelper;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

/**
 * 污废气数据访问实现类
 * 
 * 
 */
public class WasteAirDaoImpl extends BaseDaoImpl<WasteAirBean> {

	public WasteAirDaoImpl(Context context) {
		super(new DBHelper(context), WasteAirBean.class);
	}

}
