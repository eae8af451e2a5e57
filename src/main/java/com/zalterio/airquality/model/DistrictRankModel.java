/*
 * Gson target for one ranked district row, with score and rank for the current year and for the
 * improvement rate, plus a total score and a final rank, all kept as Strings.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialisation, and with no
 * serialVersionUID declared, the JVM derives one from the class shape, so changing fields stops
 * older serialised copies from being read.
 */
public class DistrictRankModel implements Serializable {

    @Expose
    public String stcode;
    @Expose
    public String stname;
    @Expose
    public String gsl;
    @Expose
    public String scorecurrentyear;
    @Expose
    public String rankcurrentyear;
    @Expose
    public String scoreimprovementrate;
    @Expose
    public String rankimprovementrate;
    @Expose
    public String compositecurrentyear;
    @Expose
    public String totalscore;
    @Expose
    public String finalrank;
    @Expose
    public String datadate;
    @Expose
    public String unitnumber;


}
