/*
 * Gson target for one row of ten String fields matched to camel-case keys, pairing city and
 * station names with an item name, its average, a std and a level.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class DrinkAlarmModel {

    @Expose
    public String cityName;
    @Expose
    public String stationName;
    @Expose
    public String cbbs;
    @Expose
    public String functionLevel;
    @Expose
    public String itemName;
    @Expose
    public String average;
    @Expose
    public String date;
    @Expose
    public String std;
    @Expose
    public String rlevel;
    @Expose
    public String sn;
}
