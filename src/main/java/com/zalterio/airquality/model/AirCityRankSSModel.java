/*
 * Gson target for one city's ranking entry with sixteen String fields. Because datetime is text,
 * no date parsing happens on read, and mixed-case names such as "ID", "cityname" and
 * "Chiefly_Infectant" must match the JSON keys exactly.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class AirCityRankSSModel {

    @Expose
    public String ID;
    @Expose
    public String AQI;
    @Expose
    public String GradeDescription;
    @Expose
    public String Chiefly_Infectant;
    @Expose
    public String PM25;
    @Expose
    public String PM10;
    @Expose
    public String SO2;
    @Expose
    public String NO2;
    @Expose
    public String O3;
    @Expose
    public String CO;
    /**
     * Kept as text, so it takes whatever format the JSON supplies.
     */
    @Expose
    public String datetime;
    @Expose
    public String cityname;
    @Expose
    public String citycode;
    @Expose
    public String stationcount;
    @Expose
    public String Grade;
    @Expose
    public String Color;

}
