/*
 * Gson record with WasteWaterSiteModel's four strings plus SType, a field that
 * WasteAirRealTimeModel also carries.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WasteAirSiteModel {
    @Expose
    public String Enterprise_NAME;
    @Expose
    public String Enterprise_CODE;
    @Expose
    public String Substation_ID;
    @Expose
    public String PName;
    @Expose
    public String SType;
}
