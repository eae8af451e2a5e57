/*
 * Gson target for one ranked city row that holds complexindex, pm2_5, pm2_5_ratio and ratio as
 * Strings, alongside city, province and time.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class Country28MOuthYearWideRankModel {
    @Expose
    public String cityname;
    @Expose
    public String provincename;
    @Expose
    public String time;
    @Expose
    public String complexindex;
    @Expose
    public String pm2_5;
    @Expose
    public String pm2_5_ratio;
    @Expose
    public String ratio;
}
