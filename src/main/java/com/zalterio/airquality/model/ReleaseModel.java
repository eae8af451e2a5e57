/*
 * Gson record holding a code and a name string, both marked @Expose.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class ReleaseModel {
    @Expose
    public String code;
    @Expose
    public String name;
}
