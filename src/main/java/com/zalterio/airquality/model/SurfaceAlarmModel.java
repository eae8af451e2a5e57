/*
 * Gson record of eight strings whose names mix lower camel case (subID, pName) with capitals
 * (OverItem, Val); each binds only to its exact JSON key.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class SurfaceAlarmModel {
    @Expose
    public String subID;
    @Expose
    public String date;
    @Expose
    public String pName;
    @Expose
    public String rName;
    @Expose
    public String stName;
    @Expose
    public String OverItem;
    @Expose
    public String Val;
    @Expose
    public String OverDaysDesc;
}
