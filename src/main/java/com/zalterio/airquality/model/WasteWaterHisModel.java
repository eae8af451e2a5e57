/*
 * Gson record of nine strings, field for field the same as SewagePlantHisModel; every value,
 * CODStandard and NH4Standard included, stays text.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WasteWaterHisModel {
    @Expose
    public String sNH3Val;
    @Expose
    public String sNH3Flow;
    @Expose
    public String sCODVal;
    @Expose
    public String sCODFlow;
    @Expose
    public String CODStandard;
    @Expose
    public String NH4Standard;
    @Expose
    public String sVal;
    @Expose
    public String sFlow;
    @Expose
    public String sDateTime;
}
