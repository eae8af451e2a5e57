/*
 * Gson target for one real-time record. For each of PM10, PM2_5, SO2, NO2, CO, O3_1 and O3_8 it
 * holds a Name, an Id, an Iaqi and a value String, followed by record-level fields such as Level,
 * Proposal and maxAqi. Every String starts as "", so missing keys stay empty rather than null, and
 * time is the only Date and the only field with no default.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class AirRealTimeModel {

    @Expose
    public String AirPM10Name = "";
    @Expose
    public String PM10Iaqi = "";
    @Expose
    public String PM10value = "";
    @Expose
    public String AirPM10Id = "";
    /**
     * An underscore stands where a dot cannot appear in a Java identifier, so the JSON key must
     * also be "AirPM2_5Name" unless the Gson instance sets a naming policy.
     */
    @Expose
    public String AirPM2_5Name = "";
    @Expose
    public String AirPM2_5Id = "";
    @Expose
    public String PM2_5Iaqi = "";
    @Expose
    public String PM2_5value = "";
    @Expose
    public String AirSO2Name = "";
    @Expose
    public String AirSO2Id = "";
    @Expose
    public String SO2Iaqi = "";
    @Expose
    public String SO2value = "";
    @Expose
    public String AirNO2Name = "";
    @Expose
    public String AirNO2Id = "";
    @Expose
    public String NO2Iaqi = "";
    @Expose
    public String NO2value = "";
    @Expose
    public String AirCOName = "";
    @Expose
    public String AirCOId = "";
    @Expose
    public String COIaqi = "";
    @Expose
    public String COvalue = "";
    @Expose
    public String AirO3_1Name = "";
    @Expose
    public String AirO3_1Id = "";
    @Expose
    public String O3_1Iaqi = "";
    @Expose
    public String O3_1value = "";
    @Expose
    public String AirO3_8Name = "";
    @Expose
    public String AirO3_8Id = "";
    @Expose
    public String O3_8Iaqi = "";
    @Expose
    public String O3_8value = "";
    @Expose
    public String Proposal = "";
    @Expose
    public String Level = "";
    /**
     * Unlike the String fields around it, this field is left null when the key is absent, and its
     * text is parsed with the reading Gson instance's date format.
     */
    @Expose
    public Date time;
    @Expose
    public String pName = "";
    @Expose
    public String SubID = "";
    @Expose
    public String KZJB = "";
    @Expose
    public String maxAqi = "";
    @Expose
    public String sywrw = "";
    /**
     * The lower-case c0003_ prefix is part of the key that Gson expects, so c0003_stname and
     * c0003_stcode must appear with that exact spelling.
     */
    @Expose
    public String c0003_stname = "";
    @Expose
    public String streetown = "";
    @Expose
    public String c0003_stcode = "";
}
