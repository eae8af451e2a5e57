/*
 * Gson target for one forecast entry; date is the only Date and follows the reading Gson
 * instance's format, while aqi1, aqi2 and the reading fields stay Strings.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class PredictionModel {

    @Expose
    public String id;
    @Expose
    public Date date;
    @Expose
    public String level;
    @Expose
    public String co;
    @Expose
    public String o3;
    @Expose
    public String so2;
    @Expose
    public String remark;
    /**
     * aqi1 and aqi2 are independent Strings, and nothing in this class orders them or checks them
     * against each other.
     */
    @Expose
    public String aqi1;
    @Expose
    public String aqi2;
    @Expose
    public String pm25;
    @Expose
    public String pm10;
    @Expose
    public String kind;
    @Expose
    public String firstWRW;
    @Expose
    public String no2;

}
