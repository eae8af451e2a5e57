/*
 * Four-string Gson record; PM10 and PM25 are text, so sorting by them needs parsing first.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class RoadRankModel {
    @Expose
    public String Area;
    @Expose
    public String PM10;
    @Expose
    public String PM25;
    @Expose
    public String Pname;
}
