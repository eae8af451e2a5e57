package com.zalterio.airquality.sqlite.dao;

import com.zalterio.airquality.sqlite.bean.WasteWaterBean;
import com.tgb.lk.ahibernate.dao.BaseDao;

/**
 * 污废水接口
 * 
 * 
 */
public interface WasteWaterDao extends BaseDao<WasteWaterBean> {

}
