/*
 * Gson record with the same four strings as WasteWaterSiteModel; WasteAirSiteModel adds SType.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class SewagePlantSiteModel {
    @Expose
    public String Enterprise_NAME;
    @Expose
    public String Enterprise_CODE;
    @Expose
    public String Substation_ID;
    @Expose
    public String PName;
}
