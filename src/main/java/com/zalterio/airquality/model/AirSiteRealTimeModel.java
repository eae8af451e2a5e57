/*
 * Gson target for one site's live record; Longitude and Latitude arrive as Strings, so any code
 * that places the site by position must parse them first.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class AirSiteRealTimeModel {

    @Expose
    public String Pm10val;
    @Expose
    public String Stcode;
    @Expose
    public String Longitude;
    @Expose
    public String Latitude;
    @Expose
    public String Datetime;
    @Expose
    public String Pm25val;
    @Expose
    public String Pname;
    @Expose
    public String Area;
    @Expose
    public String Subid;

}
