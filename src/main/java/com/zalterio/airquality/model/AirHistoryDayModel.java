/*
 * Gson target for daily history rows; time is the only field typed as Date, and the rest are
 * Strings.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class AirHistoryDayModel {

    @Expose
    public String stcode;
    /**
     * The date format set on the Gson instance doing the reading turns the text into a Date, and
     * text that does not match that format makes parsing throw.
     */
    @Expose
    public Date time;
    @Expose
    public String pol;
    @Expose
    public String aqi;
    @Expose
    public String lev;
    @Expose
    public String name;
    @Expose
    public String pname;
    @Expose
    public String subid;

}
