/*
 * Gson record of nine lower-case strings; latitude, longitude, value and standard stay text, so
 * map placement and comparisons need parsing.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WasteForMapModel {
    @Expose
    public String longitude;
    @Expose
    public String itemcode;
    @Expose
    public String stname;
    @Expose
    public String date;
    @Expose
    public String value;
    @Expose
    public String standard;
    @Expose
    public String pname;
    @Expose
    public String latitude;
    @Expose
    public String subid;
}
