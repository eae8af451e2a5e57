/*
 * Gson record of four strings, RiverName, SAreaName, SID and SName, each bound by exact field
 * name.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class SurfaceWaterModel {
    @Expose
    public String RiverName;
    @Expose
    public String SAreaName;
    @Expose
    public String SID;
    @Expose
    public String SName;
}
