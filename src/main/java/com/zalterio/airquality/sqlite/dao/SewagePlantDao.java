package com.zalterio.airquality.sqlite.dao;

import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.tgb.lk.ahibernate.dao.BaseDao;

/**
 * 污水处理厂接口
 * 
 * 
 */
public interface SewagePlantDao extends BaseDao<SewagePlantBean> {

}
