/*
 * Five private strings named as in SurfaceAlarmModel, with no accessors, constructor or @Expose.
 */
package com.zalterio.airquality.model;

public class SurfaceAlarmSectionModel {
    private String subID;
    private String pName;
    private String rName;
    private String stName;
    private String OverDaysDesc;
}
