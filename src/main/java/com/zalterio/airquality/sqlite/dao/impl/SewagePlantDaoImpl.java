/*
 * Gives generic BaseDaoImpl data access for SewagePlantBean, handing it a new DBHelper built from
 * the Context and the bean class, so each DAO instance owns its own helper.
 */
package com.zalterio.airquality.sqlite.dao.impl;

import android.content.Context;

import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.dao.SewagePlantDao;
import com.zalterio.airquality.sqlite.dbhelper.DBHelper;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

/**
 * 污水处理厂接口实现类
 * 
 * 
 */
public class SewagePlantDaoImpl extends BaseDaoImpl<SewagePlantBean> implements SewagePlantDao {

	public SewagePlantDaoImpl(Context context) {
		super(new DBHelper(context), SewagePlantBean.class);
	}

}
