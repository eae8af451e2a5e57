/*
 * Receives a city name and six average values from JSON through Gson; every field is a String, so
 * any arithmetic on them needs parsing first.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class AirAvgModel {

    @Expose
    public String Cityname;
    @Expose
    public String AvgPm2;
    @Expose
    public String AvgSo2;
    @Expose
    public String AvgNo2;
    @Expose
    public String AvgPM10;
    @Expose
    public String AvgCo;
    @Expose
    public String AvgO3;

}
