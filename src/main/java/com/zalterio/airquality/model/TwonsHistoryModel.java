/*
 * Gson record of seven strings: Datetime, Itemval and five two-letter fields, each bound to the
 * JSON key of the same name.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class TwonsHistoryModel {
    @Expose
    public String Sd;
    @Expose
    public String Fx;
    @Expose
    public String Datetime;
    @Expose
    public String Itemval;
    @Expose
    public String Wd;
    @Expose
    public String Fs;
    @Expose
    public String Qy;
}
