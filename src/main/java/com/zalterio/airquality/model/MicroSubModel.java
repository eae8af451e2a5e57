/*
 * Wrapper whose "data" array Gson turns into MicroSubDataModel entries; a missing key leaves the
 * list null.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MicroSubModel {

    @Expose
    public List<MicroSubDataModel> data;
}
