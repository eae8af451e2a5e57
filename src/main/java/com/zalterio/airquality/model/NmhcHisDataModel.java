/*
 * Gson target for one history row of thirty-eight String fields, each preset to "" so that a key
 * missing from the JSON reads as empty text. SO2, NOX and Dust each have Con, plain and Ex forms
 * plus a Standard field without the s prefix, and zt, ben, ejb, jb, jw and fjwzt each have plain,
 * Ex and Standard forms.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class NmhcHisDataModel {

    @Expose
    public String sDateTime = "";

    /**
     * An empty default differs from "0": Double.parseDouble("") throws NumberFormatException, so
     * code that parses these fields must handle "" first.
     */
    @Expose
    public String sPress = "";

    @Expose
    public String sO2 = "";

    @Expose
    public String sSO2Con = "";

    @Expose
    public String sSO2 = "";

    @Expose
    public String sSO2Ex = "";

    @Expose
    public String sCompare = "";

    @Expose
    public String sNOXCon = "";

    @Expose
    public String sNOX = "";

    @Expose
    public String sNOXEx = "";

    @Expose
    public String sDustCon = "";

    @Expose
    public String sDust = "";

    @Expose
    public String sDustEx = "";

    /**
     * sTotal is stored as given; nothing in this class sums the other fields into it.
     */
    @Expose
    public String sTotal = "";

    @Expose
    public String sHum = "";

    @Expose
    public String sTemp = "";

    @Expose
    public String zt = "";

    @Expose
    public String ben = "";

    @Expose
    public String ejb = "";

    @Expose
    public String jb = "";

    @Expose
    public String jw = "";

    @Expose
    public String fjwzt = "";

    @Expose
    public String ztEx = "";

    @Expose
    public String jbEx = "";

    @Expose
    public String ejbEx = "";

    @Expose
    public String benEx = "";

    @Expose
    public String jwEx = "";

    @Expose
    public String fjwztEx = "";

    @Expose
    public String ztStandard = "";

    @Expose
    public String jbStandard = "";

    @Expose
    public String ejbStandard = "";

    @Expose
    public String benStandard = "";

    @Expose
    public String jwStandard = "";

    @Expose
    public String fjwztStandard = "";

    /**
     * Like sDateTime, sCompareDateTime is kept as text, and neither is parsed into a date here.
     */
    @Expose
    public String sCompareDateTime = "";

    @Expose
    public String SO2Standard = "";

    /**
     * The key reads "NOxStandard" with a lower-case x while the readings use "NOX", and renaming
     * either to match the other changes which key Gson looks for.
     */
    @Expose
    public String NOxStandard = "";

    @Expose
    public String dustStandard = "";
}
