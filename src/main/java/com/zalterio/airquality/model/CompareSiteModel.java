/*
 * Gson-mapped site entry with a selection flag that callers toggle through setChecked.
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class CompareSiteModel {

    @Expose
    public String subID;
    @Expose
    public String subName;
    /**
     * Gson maps this field to the key "isChecked", and a missing key leaves it false.
     */
    @Expose
    public boolean isChecked;

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
