/*
 * Holds all thirty fields of DrinkRealTimeModel plus ZP and ZD, in a different order. Gson maps by
 * name, not by order, and ignores keys a class lacks, so the same JSON row can fill either class.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class DrinkWaterRealTimeModel {

    @Expose
    public String ValueTime;
    @Expose
    public String HZD;
    @Expose
    public String TDS;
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
    /**
     * Declaring these after the readings, unlike in DrinkRealTimeModel, does not change how Gson
     * matches keys on read.
     */
    @Expose
    public String SubID;
    @Expose
    public String SN;
    @Expose
    public String RiverName;
    @Expose
    public String StationName;
    @Expose
    public String Status;
    /**
     * ZP and ZD are the only fields this class has beyond DrinkRealTimeModel, and each stays null
     * when its key is absent.
     */
    @Expose
    public String ZP;
    @Expose
    public String ZD;

}
