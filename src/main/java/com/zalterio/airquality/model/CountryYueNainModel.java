/*
 * Gson target for one city row that compares current and prior figures: each of PM25, PM10, SO2,
 * NO2, O3 and CO has a Val, a ValLastYear and a Rate field, and Composite has the same three plus
 * a Rank. All are Strings, so checking a Rate against its two values means parsing both first.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class CountryYueNainModel {

    @Expose
    public String CityName;
    @Expose
    public String CityCode;
    @Expose
    public String PM25Val;
    @Expose
    public String PM25ValLastYear;
    @Expose
    public String PM10Val;
    @Expose
    public String PM10ValLastYear;
    @Expose
    public String SO2Val;
    @Expose
    public String SO2ValLastYear;
    @Expose
    public String NO2Val;
    @Expose
    public String NO2ValLastYear;
    @Expose
    public String O3Val;
    @Expose
    public String O3ValLastYear;
    @Expose
    public String COVal;
    @Expose
    public String COValLastYear;
    /**
     * The Rate fields are not computed from the Val fields in this class; they hold whatever the
     * JSON supplies.
     */
    @Expose
    public String PM25Rate;
    @Expose
    public String PM10Rate;
    @Expose
    public String SO2Rate;
    @Expose
    public String NO2Rate;
    @Expose
    public String O3Rate;
    @Expose
    public String CORate;
    @Expose
    public String Composite;
    @Expose
    public String CompositeLastYear;
    @Expose
    public String CompositeRate;
    @Expose
    public String Rank;

}
