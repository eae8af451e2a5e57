package com.zalterio.airquality.sqlite.dao;

import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.tgb.lk.ahibernate.dao.BaseDao;

/**
 * 污废气类接口
 * 
 * 
 */
public interface WasteAirDao extends BaseDao<WasteAirBean> {

}
