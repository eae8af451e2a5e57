/*
 * Gson record of forty-two strings for one real-time row. zt, jw, jb, ejb, fjwzt and ben each have
 * a plain field, a 1-suffixed field, a CB field and a Standard field. SO2, NOX and DUST have no
 * plain field, only CVT, CB and Standard ones.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WasteAirRealTimeModel {
    @Expose
    public String DUSTCVT;
    @Expose
    public String UpdateTime;
    @Expose
    public String Status;
    @Expose
    public String SO2CVT;
    @Expose
    public String SO2CB;
    @Expose
    public String ejb1;
    @Expose
    public String ztCB;
    /**
     * NOXStandard here versus NOxStandard in WasteAirHisModel; the case must match each class's
     * JSON key.
     */
    @Expose
    public String NOXStandard;
    @Expose
    public String fjwztCB;
    @Expose
    public String StationName;
    @Expose
    public String ejbCB;
    @Expose
    public String fjwzt;
    @Expose
    public String jbStandard;
    @Expose
    public String jw;
    @Expose
    public String C0003_STNAME;
    @Expose
    public String C0003_STCODE;
    @Expose
    public String SO2Standard;
    @Expose
    public String NOXCVT;
    @Expose
    public String ben1;
    @Expose
    public String benCB;
    @Expose
    public String zt;
    @Expose
    public String ben;
    @Expose
    public String jb;
    @Expose
    public String jbCB;
    @Expose
    public String jwCB;
    @Expose
    public String O2;
    @Expose
    public String Flow;
    @Expose
    public String benStandard;
    @Expose
    public String DUSTStandard;
    @Expose
    public String fjwztStandard;
    @Expose
    public String zt1;
    @Expose
    public String ztStandard;
    @Expose
    public String ejbStandard;
    @Expose
    public String SubID;
    /**
     * SType also appears in WasteAirSiteModel under the same name.
     */
    @Expose
    public String SType;
    @Expose
    public String jwStandard;
    @Expose
    public String fjwzt1;
    @Expose
    public String jb1;
    @Expose
    public String jw1;
    @Expose
    public String ejb;
    @Expose
    public String NOXCB;
    @Expose
    public String DUSTCB;
}
