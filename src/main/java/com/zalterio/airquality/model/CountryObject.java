/*
 * Used as CountryMapModel.object; the constructor fills lat1, lng1, lat2, lng2 and level with
 * fixed decimal strings, so a fresh instance carries those values unless they are overwritten.
 */
package com.zalterio.airquality.model;

public class CountryObject {
    public String lat1;
    public String lng1;
    public String lat2;
    public String lng2;
    public String level;

    public CountryObject() {
        super();
        this.lat1 = "11.554285";
        this.lng1 = "61.221493";
        this.lat2 = "48.171474";
        this.lng2 = "161.744323";
        this.level = "8";
    }
}
