/*
 * Gson target for one city's row, with a Val field per reading (PM25Val, SO2Val and others), a
 * Composite and a Rank, all kept as Strings under keys spelled like the fields.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class CountryWideModel {

    @Expose
    public String CityName;
    @Expose
    public String CityCode;
    @Expose
    public String PM25Val;
    @Expose
    public String SO2Val;
    @Expose
    public String NO2Val;
    @Expose
    public String COVal;
    @Expose
    public String O3Val;
    @Expose
    public String PM10Val;
    @Expose
    public String Composite;
    @Expose
    public String Rank;

}
