/*
 * Gson ranking row of sixteen strings: So2, Pm25, O3, Co and No2 each have a current val and a
 * Last val, beside Preval, Currentval, Rate, Area, Pname and Datetime.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WghRankModel {
    @Expose
    public String Area;
    @Expose
    public String LastSo2val;
    @Expose
    public String LastPm25val;
    @Expose
    public String Coval;
    /**
     * Preval and Currentval are text, so comparing them needs both parsed.
     */
    @Expose
    public String Preval;
    @Expose
    public String LastO3val;
    @Expose
    public String No2val;
    @Expose
    public String O3val;
    @Expose
    public String Pm25val;
    @Expose
    public String So2val;
    @Expose
    public String Datetime;
    @Expose
    public String Pname;
    @Expose
    public String LastCoval;
    @Expose
    public String Rate;
    @Expose
    public String LastNo2val;
    @Expose
    public String Currentval;
}
