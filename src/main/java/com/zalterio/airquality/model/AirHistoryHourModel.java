/*
 * Gson target for hourly history rows; as in AirHistoryDayModel, time is the only Date and the
 * other seven fields stay Strings.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class AirHistoryHourModel {

    @Expose
    public String stcode;
    @Expose
    public String stname;
    /**
     * Parsed with the reading Gson instance's date format; this field stays null when the key is
     * absent.
     */
    @Expose
    public Date time;
    @Expose
    public String value;
    @Expose
    public String itemcode;
    @Expose
    public String subid;
    @Expose
    public String aqi;
    @Expose
    public String itemdesc;

}
