/*
 * Gson record of thirteen strings: SewagePlantRealTimeModel's fields without WTemp.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WasteWaterRealTimeModel {
    @Expose
    public String UpdateTime;
    @Expose
    public String Status;
    @Expose
    public String NH4CBBS;
    @Expose
    public String NH4;
    @Expose
    public String C0003_STNAME;
    @Expose
    public String C0003_STCODE;
    @Expose
    public String CODCBBS;
    @Expose
    public String COD;
    @Expose
    public String Flow;
    @Expose
    public String StationName;
    @Expose
    public String SubID;
    /**
     * Standards and values are strings, so comparing NH4 with NH4Standard or COD with CODStandard
     * needs both parsed.
     */
    @Expose
    public String NH4Standard;
    @Expose
    public String CODStandard;
}
