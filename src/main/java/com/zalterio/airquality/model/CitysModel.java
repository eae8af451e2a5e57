/*
 * Gson target for one city entry; X, Y and Citynumber stay Strings, so numeric use needs parsing.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class CitysModel {

    @Expose
    public String Code;
    @Expose
    public String Name;
    @Expose
    public String X;
    @Expose
    public String Y;
    @Expose
    public String Citynumber;

}
