/*
 * Gson record of nine strings; all but cbbs start with s, and sVal, sAvg and sStandard are text,
 * so comparisons need parsing.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WasteAlarmModel {
    @Expose
    public String sSubID;
    @Expose
    public String sDate;
    @Expose
    public String sSubName;
    @Expose
    public String sItem;
    @Expose
    public String sType;
    @Expose
    public String sVal;
    @Expose
    public String sAvg;
    @Expose
    public String sStandard;
    @Expose
    public String cbbs;
}
