/*
 * Gson target for one forecast row that uses the full snake-case JSON keys. The fields form three
 * groups, unsuffixed, _48 and _72, each with a date, a kind, a firstwrw and an aqi begin and end
 * pair, plus c4531_remark and c4531_003_has_yjxx.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class PredictionNewModel {

    @Expose
    public String c4531_firstwrw_48;
    @Expose
    public String c4531_003_aqi_begin_48;
    @Expose
    public String c4531_003_kind_72;
    /**
     * This is a String rather than a boolean, so any test must compare text.
     */
    @Expose
    public String c4531_003_has_yjxx;
    @Expose
    public String c4531_firstwrw_72;
    @Expose
    public String c4531_003_aqi_end_72;
    @Expose
    public String c4531_003_kind_48;
    /**
     * Unlike PredictionModel.date, the date fields here are Strings, so Gson does not check their
     * format on read.
     */
    @Expose
    public String c4531_003_date;
    @Expose
    public String c4531_remark;
    @Expose
    public String c4531_003_kind;
    @Expose
    public String c4531_003_date_48;
    @Expose
    public String c4531_003_aqi_end;
    @Expose
    public String c4531_003_aqi_end_48;
    @Expose
    public String c4531_firstwrw;
    @Expose
    public String c4531_003_aqi_begin_72;
    @Expose
    public String c4531_003_date_72;
    @Expose
    public String c4531_003_aqi_begin;

}
