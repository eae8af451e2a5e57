/*
 * Gson ranking row of twenty-seven strings: for AQI, Composite, PM25, PM10, SO2, NO2, CO and O3 it
 * holds a current value, a LastYear value and a Rate, plus Rank, SubName and SubID.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class SubRankModel {

    /**
     * Each trio is spread out rather than grouped: AQI is here, while AQIRate and AQILastYear come
     * further down.
     */
    @Expose
    public String AQI;
    @Expose
    public String PM25Val;
    @Expose
    public String SO2ValLastYear;
    /**
     * Rank is text, so sorting rows by it as a string puts "10" before "2"; parse it first.
     */
    @Expose
    public String Rank;
    @Expose
    public String NO2ValLastYear;
    @Expose
    public String COValLastYear;
    @Expose
    public String O3ValLastYear;
    @Expose
    public String CompositeRate;
    @Expose
    public String O3Val;
    @Expose
    public String CompositeLastYear;
    @Expose
    public String SubName;
    @Expose
    public String COVal;
    @Expose
    public String Composite;
    @Expose
    public String PM10ValLastYear;
    @Expose
    public String PM25ValLastYear;
    @Expose
    public String NO2Val;
    @Expose
    public String SubID;
    @Expose
    public String AQIRate;
    @Expose
    public String AQILastYear;
    @Expose
    public String SO2Val;
    @Expose
    public String SO2Rate;
    @Expose
    public String NO2Rate;
    @Expose
    public String O3Rate;
    @Expose
    public String PM10Val;
    @Expose
    public String PM25Rate;
    @Expose
    public String PM10Rate;
    @Expose
    public String CORate;
}
