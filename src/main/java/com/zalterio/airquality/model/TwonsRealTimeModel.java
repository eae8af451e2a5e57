/*
 * Gson record of seventeen strings for one real-time row, with Latitude and Longitude as text that
 * must be parsed before use.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class TwonsRealTimeModel {
    @Expose
    public String Datetime;
    @Expose
    public String No2val;
    @Expose
    public String So2val;
    @Expose
    public String Qiwen;
    @Expose
    public String Fengxiang;
    @Expose
    public String Subid;
    @Expose
    public String Longitude;
    @Expose
    public String Coval;
    @Expose
    public String Fengsu;
    @Expose
    public String O3val;
    @Expose
    public String Shidu;
    @Expose
    public String Latitude;
    @Expose
    public String Area;
    @Expose
    public String Itemval;
    /**
     * stcode alone starts lower-case; Gson matches names exactly, so the JSON key must be stcode
     * too.
     */
    @Expose
    public String stcode;
    @Expose
    public String Pm25val;
    @Expose
    public String Pname;
}
