/*
 * Gson record of thirty-two strings for one real-time row, with river, station and SubID fields
 * alongside the values, each bound to its JSON key by exact name.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class SurfaceRealTimeModel {
    @Expose
    public String SN;
    @Expose
    public String HZD;
    @Expose
    public String r_level;
    @Expose
    public String RiverName;
    @Expose
    public String StationName;
    @Expose
    public String ValueTime;
    @Expose
    public String NH4CB;
    @Expose
    public String NH4;
    @Expose
    public String ZP;
    @Expose
    public String ZD;
    @Expose
    public String Wtemp;
    @Expose
    public String DO;
    @Expose
    public String c0202_name;
    @Expose
    public String CODMnK;
    /**
     * Several fields have CB-suffixed companions (NH4CB, CODCrCB, CODMnCB), stored as separate
     * strings.
     */
    @Expose
    public String CODCrCB;
    @Expose
    public String TDS;
    @Expose
    public String ADMINCODE;
    @Expose
    public String PH;
    @Expose
    public String CODCr;
    @Expose
    public String NoValue1;
    @Expose
    public String CODMnCr;
    @Expose
    public String NoValue2;
    @Expose
    public String NoValue3;
    @Expose
    public String NoValue4;
    @Expose
    public String CODMnCB;
    @Expose
    public String CODMnCVT;
    @Expose
    public String CODMn;
    @Expose
    public String RiverSectionName;
    /**
     * FLow1 and FLow use a capital L; Gson matches case exactly, so a key spelled Flow would not
     * bind here.
     */
    @Expose
    public String FLow1;
    @Expose
    public String SubID;
    @Expose
    public String FLow;
    @Expose
    public String Status;
}
