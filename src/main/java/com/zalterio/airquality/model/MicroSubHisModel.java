/*
 * Wrapper that matches a JSON object whose "data" key holds an array of MicroSubHisDataModel
 * points.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MicroSubHisModel {

    /**
     * When "data" is missing, Gson leaves this field null, not an empty list.
     */
    @Expose
    public List<MicroSubHisDataModel> data;

}
