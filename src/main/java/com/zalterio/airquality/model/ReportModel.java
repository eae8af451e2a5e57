/*
 * Gson record of ten string fields; Gson binds each one by its exact field name, so capitalized
 * keys such as Avgval must match the JSON.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class ReportModel {
    @Expose
    public String Avgval;
    @Expose
    public String Bianhao;
    @Expose
    public String Item;
    @Expose
    public String Site;
    @Expose
    public String Stname;
    @Expose
    public String Time;
    @Expose
    public String Val;
    @Expose
    public String Warndesc;
    @Expose
    public String Warnid;
    @Expose
    public String Yw;
}
