package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

/**
 * All values, including strAQI and the coordinates, are strings. strLongitued keeps the key's
 * spelling. Renaming it to match strLatitude would leave it null after parsing.
 */
public class SubStationModel {
    /*
       strItemName 		项目名称
       strHourAvg 		小时值
       strLatitude 		纬度
       strValueAvg 		滑动平均值
       strItemCode 		项目编号
       strLevel 		    污染等级
       strSubID 		子站编号
       strPollutants 	    首要污染物
       strLongitued 		经度
       strStName 		站点名称
       strRemark 		站点备注
       strPCode 		    城区编号
       strSTA 			站点编号
       strAreaCode 		区县编号
       strAQI 			AQI
       strAreaName 		区县名称
       strPName 		城区名称
       strStCode 		国家编号
     */
    @Expose
    public String strItemName;
    @Expose
    public String strHourAvg;
    @Expose
    public String strLatitude;
    @Expose
    public String strValueAvg;
    @Expose
    public String strItemCode;
    @Expose
    public String strLevel;
    @Expose
    public String strSubID;
    @Expose
    public String strPollutants;
    @Expose
    public String strLongitued;
    @Expose
    public String strStName;
    @Expose
    public String strRemark;
    @Expose
    public String strPCode;
    @Expose
    public String strSTA;
    @Expose
    public String strAreaCode;
    @Expose
    public String strAQI;
    @Expose
    public String strAreaName;
    @Expose
    public String strPName;
    @Expose
    public String strStCode;
}
