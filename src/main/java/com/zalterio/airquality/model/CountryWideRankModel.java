/*
 * Gson target for one ranking row; its eight String fields use lower-case keys, and complexindex
 * comes with a matching complexindex_ratio.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class CountryWideRankModel {
    @Expose
    public String time;
    @Expose
    public String aqi;
    @Expose
    public String primary_pollutant;
    @Expose
    public String province;
    @Expose
    public String city;
    @Expose
    public String rank;
    @Expose
    public String complexindex;
    @Expose
    public String complexindex_ratio;
}
