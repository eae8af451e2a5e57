/*
 * Gson record of four strings, the same fields as SewagePlantSiteModel.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class WasteWaterSiteModel {
    @Expose
    public String Enterprise_NAME;
    @Expose
    public String Enterprise_CODE;
    @Expose
    public String Substation_ID;
    @Expose
    public String PName;
}
