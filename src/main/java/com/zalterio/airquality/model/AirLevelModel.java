/*
 * All five String fields start as "", so once Gson fills an instance, any key missing from the
 * JSON reads as empty text rather than null.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class AirLevelModel {

    @Expose
    public String itemname = "";
    @Expose
    public String lday = "";
    @Expose
    public String tday = "";
    @Expose
    public String bhlv = "";
    @Expose
    public String stype = "";

}
