/*
 * Gson record of ten strings whose upper-case names, such as PNAME and DATETIME, must match the
 * JSON keys exactly, since Gson binds by field name.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class StreetTownDetailModel {

    @Expose
    public String PNAME;
    @Expose
    public String SubStationId;
    @Expose
    public String STNAME;
    @Expose
    public String DATETIME;
    @Expose
    public String PM10;
    @Expose
    public String QIYA;
    @Expose
    public String SHIDU;
    @Expose
    public String QIWEN;
    @Expose
    public String FENGSU;
    @Expose
    public String FENGXIANG;
}
