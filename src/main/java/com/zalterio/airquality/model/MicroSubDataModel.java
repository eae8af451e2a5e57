/*
 * Gson target for one station entry with snake-case keys such as station_id and sub_district; pm10
 * and pm25 stay Strings here, while MicroSubHisDataModel reads them as doubles.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class MicroSubDataModel {

    @Expose
    public String station_id;

    @Expose
    public String time;

    @Expose
    public String name;

    @Expose
    public String district;

    @Expose
    public String sub_district;

    @Expose
    public String lat;

    @Expose
    public String lng;

    @Expose
    public String pm10;

    @Expose
    public String pm25;
}
