/*
 * Three String fields, two values and Datetime, that Gson fills from keys of the same names.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class AirSiteHistoryModel {

    @Expose
    public String Pm25val;
    @Expose
    public String Pm10val;
    @Expose
    public String Datetime;


}
