/*
 * Gson record of thirty-eight strings for one timestamped row. zt, jw, jb, ejb, fjwzt and ben each
 * come with Ex and Standard fields. SO2, NOX and dust use s-prefixed value, Con and Ex fields plus
 * a Standard. These sets are scattered through the class rather than grouped.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WasteAirHisModel {
    @Expose
    public String sSO2Con;
    /**
     * Spelled NOxStandard here but NOXStandard in WasteAirRealTimeModel; each binds only to its
     * own exact key.
     */
    @Expose
    public String NOxStandard;
    @Expose
    public String ztEx;
    @Expose
    public String sCompare;
    @Expose
    public String sPress;
    @Expose
    public String ztStandard;
    @Expose
    public String sSO2Ex;
    @Expose
    public String zt;
    @Expose
    public String jw;
    @Expose
    public String dustStandard;
    @Expose
    public String jbStandard;
    @Expose
    public String ejb;
    @Expose
    public String fjwzt;
    @Expose
    public String sNOXCon;
    @Expose
    public String sDust;
    @Expose
    public String SO2Standard;
    @Expose
    public String fjwztEx;
    @Expose
    public String sO2;
    @Expose
    public String jbEx;
    @Expose
    public String benStandard;
    @Expose
    public String sNOXEx;
    @Expose
    public String benEx;
    @Expose
    public String jwStandard;
    @Expose
    public String sTemp;
    @Expose
    public String ejbEx;
    /**
     * sCompare and sCompareDateTime are separate keys, and both stay text.
     */
    @Expose
    public String sCompareDateTime;
    @Expose
    public String sNOX;
    @Expose
    public String sDustEx;
    @Expose
    public String sDateTime;
    @Expose
    public String sTotal;
    @Expose
    public String jb;
    @Expose
    public String fjwztStandard;
    @Expose
    public String ejbStandard;
    @Expose
    public String ben;
    @Expose
    public String sDustCon;
    @Expose
    public String sHum;
    @Expose
    public String sSO2;
    @Expose
    public String jwEx;
}
