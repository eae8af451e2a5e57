/*
 * Gson target for one ranked city row; all twenty-one fields are Strings with lower-case keys such
 * as "pm2_5", "o3_8h" and "primary_pollutant", and each must match the JSON exactly.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class Country28HuorDayWideRankModel {
    @Expose
    public String cityname;
    @Expose
    public String provincename;
    @Expose
    public String time;
    @Expose
    public String aqi;
    @Expose
    public String quality;
    @Expose
    public String o3_8h;
    @Expose
    public String so2;
    @Expose
    public String no2;
    @Expose
    public String pm10;
    @Expose
    public String pm2_5;
    @Expose
    public String co;
    @Expose
    public String o3;
    @Expose
    public String primary_pollutant;
    @Expose
    public String complexindex;
    /**
     * Because rank is text, sorting it directly puts "10" before "2"; parse it to get numeric
     * order.
     */
    @Expose
    public String rank;
    @Expose
    public String latitude;
    @Expose
    public String longitude;
    @Expose
    public String temp;
    @Expose
    public String humi;
    @Expose
    public String windangle;
    @Expose
    public String windlevel;

}
