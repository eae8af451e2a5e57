/*
 * Gson target for one city ranking row whose readings come in pairs, such as PM25 with PM25Val and
 * O3_8 with O3_8Val, and both members of each pair are Strings. Keys are matched case by case, so
 * "CityName" here is a different key from "cityname" in AirCityRankSSModel.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class AirCityRankZHModel {

    @Expose
    public String CityName;
    @Expose
    public String CityCode;
    @Expose
    public String Composite;
    @Expose
    public String AQI;
    @Expose
    public String Rank;
    @Expose
    public String Title;
    @Expose
    public String RankName;
    @Expose
    public String Max;
    @Expose
    public String Chief;
    @Expose
    public String PM25;
    @Expose
    public String PM25Val;
    /**
     * IsCity is a String, not a boolean, so any flag test must compare text.
     */
    @Expose
    public String IsCity;
    @Expose
    public String PM10Val;
    @Expose
    public String PM10;
    @Expose
    public String SO2Val;
    @Expose
    public String SO2;
    @Expose
    public String NO2Val;
    @Expose
    public String NO2;
    @Expose
    public String O3_8Val;
    @Expose
    public String O3_8;
    @Expose
    public String COVal;
    @Expose
    public String CO;

}
