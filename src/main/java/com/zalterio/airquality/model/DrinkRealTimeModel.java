/*
 * Gson target for one real-time station row. Readings come in pairs such as DO and DO1, PH and
 * PH1, and FLow and FLow1, and CODMn and NH4 each also have a CB variant. Every field is a String,
 * ValueTime included, so no date parsing happens on read.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class DrinkRealTimeModel {

    @Expose
    public String SubID;
    @Expose
    public String SN;
    @Expose
    public String RiverName;
    @Expose
    public String StationName;
    @Expose
    public String ValueTime;
    @Expose
    public String HZD;
    @Expose
    public String TDS;
    @Expose
    public String Status;
    @Expose
    public String WaterSourceName;
    @Expose
    public String Wtemp;
    @Expose
    public String DO;
    @Expose
    public String PH;
    @Expose
    public String CODMn;
    @Expose
    public String NH4;
    @Expose
    public String YLS;
    @Expose
    public String Wtemp1;
    @Expose
    public String DO1;
    @Expose
    public String PH1;
    @Expose
    public String CODMn1;
    /**
     * The key must read "NH41" exactly, following the same base-plus-1 pattern as DO1 and PH1
     * beside it.
     */
    @Expose
    public String NH41;
    @Expose
    public String TDS1;
    @Expose
    public String YLS1;
    @Expose
    public String FLow;
    @Expose
    public String FLow1;
    /**
     * Unlike the PascalCase fields around them, c0040_function_level, r_level and r_levelname use
     * snake-case keys.
     */
    @Expose
    public String c0040_function_level;
    @Expose
    public String r_level;
    @Expose
    public String r_levelname;
    @Expose
    public String HZD1;
    @Expose
    public String CODMnCB;
    @Expose
    public String NH4CB;

}
