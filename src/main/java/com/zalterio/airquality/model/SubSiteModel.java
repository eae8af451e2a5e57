/*
 * Gson record of nine strings, including Latitude and Longitude kept as text, so placing a record
 * on a map needs both parsed to numbers.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class SubSiteModel {
    @Expose
    public String Area_code;
    @Expose
    public String Enterprise_name;
    @Expose
    public String Pname;
    @Expose
    public String Stname;
    @Expose
    public String Latitude;
    @Expose
    public String Substation_id;
    @Expose
    public String Longitude;
    @Expose
    public String Stcode;
    @Expose
    public String Area_name;
}
