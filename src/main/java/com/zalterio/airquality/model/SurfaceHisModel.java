/*
 * Gson record of seventeen strings for one row stamped by sDateTime, with s-prefixed fields beside
 * standard fields; all of them stay text.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class SurfaceHisModel {
    @Expose
    public String sDateTime;
    @Expose
    public String sIMN;
    @Expose
    public String sEC;
    @Expose
    public String sPH;
    @Expose
    public String sCOD;
    @Expose
    public String sTB;
    @Expose
    public String sDO;
    @Expose
    public String sTemp;
    @Expose
    public String sNH4;
    @Expose
    public String sLevel;
    /**
     * Standard fields come in two spellings: mnStd, adStd and codStd here, and upper-case ZPSTD
     * and ZDSTD after ZP and ZD; each binds only to its exact key.
     */
    @Expose
    public String mnStd;
    @Expose
    public String adStd;
    @Expose
    public String codStd;
    @Expose
    public String ZP;
    @Expose
    public String ZPSTD;
    @Expose
    public String ZD;
    @Expose
    public String ZDSTD;
}
