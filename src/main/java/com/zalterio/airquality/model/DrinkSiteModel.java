package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

/**
 * Keys are matched case-sensitively, so SID and SName must keep this capitalisation.
 */
public class DrinkSiteModel {

    @Expose
    public String SID;
    @Expose
    public String SName;
    @Expose
    public String RiverName;
    @Expose
    public String SAreaName;

}
