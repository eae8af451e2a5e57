/*
 * Carries two String fields that Gson fills from the keys "SubStationId" and "OS"; the accessors
 * read and write the same public fields.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class AccessSiteModel {
    @Expose
    public String SubStationId;
    @Expose
    public String OS;

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public String getSubStationId() {
        return SubStationId;
    }

    public void setSubStationId(String subStationId) {
        SubStationId = subStationId;
    }
}
