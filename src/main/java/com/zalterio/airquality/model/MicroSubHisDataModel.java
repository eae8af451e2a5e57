/*
 * One history point whose pm25, pm10 and two wind fields are primitives, so a key absent from the
 * JSON leaves 0 rather than null.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class MicroSubHisDataModel {

    @Expose
    public double pm25;

    @Expose
    public double pm10;

    @Expose
    public String time;

    @Expose
    public float wind_direction;

    @Expose
    public float wind_speed;
}
