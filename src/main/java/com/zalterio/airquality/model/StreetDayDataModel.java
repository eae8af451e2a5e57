/*
 * Gson record of nineteen strings; unlike in StreetAirDetailDataModel, lat, lng and p_num are text
 * here, so code that maps or counts with them must parse them.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class StreetDayDataModel {
    @Expose
    public String flag1;
    @Expose
    public String lng;
    @Expose
    public String grid_key;
    @Expose
    public String lat;
    @Expose
    public String pm25;
    @Expose
    public String sematic_description;
    @Expose
    public String district;
    @Expose
    public String flag;
    @Expose
    public String summary;
    @Expose
    public String description;
    @Expose
    public String street;
    @Expose
    public String from;
    @Expose
    public String town;
    @Expose
    public String pm10;
    @Expose
    public String p_num;
    @Expose
    public String pm10_max;
    @Expose
    public String pm25_max;

    /**
     * A second coordinate pair beside lat and lng, also strings, bound only to keys named exactly
     * c1705_lat and c1705_lng.
     */
    @Expose
    public String c1705_lat;
    @Expose
    public String c1705_lng;
}
