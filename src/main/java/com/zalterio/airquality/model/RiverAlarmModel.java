/*
 * Gson record of seven strings; OverVal and Val arrive as text, so any numeric comparison must
 * parse them first.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class RiverAlarmModel {
    @Expose
    public String SubID;
    @Expose
    public String Date;
    @Expose
    public String PName;
    @Expose
    public String OverItem;
    @Expose
    public String OverVal;
    @Expose
    public String Val;
    @Expose
    public String AIM;
}
