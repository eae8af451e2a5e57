/*
 * Gson target for one history row of eighteen Strings. Most keys carry an "s" prefix (sPH, sDO,
 * sDateTime), while adStd, mnStd, ZPSTD, ZDSTD, ZP and ZD do not, and comparing a value with a Std
 * field needs both parsed.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class DrinkHisModel {

    @Expose
    public String sIMN;
    @Expose
    public String sTB;
    @Expose
    public String sLevel;
    @Expose
    public String sCOD;
    @Expose
    public String adStd;
    @Expose
    public String sPH;
    @Expose
    public String sYLS;
    @Expose
    public String sNH4;
    @Expose
    public String sDO;
    @Expose
    public String sEC;
    @Expose
    public String sTOC;
    @Expose
    public String sTemp;
    @Expose
    public String mnStd;
    @Expose
    public String sDateTime;
    @Expose
    public String ZPSTD;
    @Expose
    public String ZDSTD;
    @Expose
    public String ZP;
    @Expose
    public String ZD;
}
