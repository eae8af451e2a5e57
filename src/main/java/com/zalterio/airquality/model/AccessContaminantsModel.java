/*
 * Holds one record that Gson reads from or writes to JSON, through four String fields that are
 * also reachable through getter and setter pairs. Gson matches keys to field names exactly, case
 * included, so the keys must read "PollutantsType", "PollutantsCode", "OS" and "_id".
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class AccessContaminantsModel {
    @Expose
    public String OS;
    @Expose
    public String PollutantsType;
    @Expose
    public String PollutantsCode;
    @Expose
    public String _id;

    /**
     * Gson sets and reads the fields directly and does not call these accessors, so logic added
     * here will not run during JSON mapping.
     */
    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public String getPollutantsType() {
        return PollutantsType;
    }

    public void setPollutantsType(String pollutantsType) {
        PollutantsType = pollutantsType;
    }

    public String getPollutantsCode() {
        return PollutantsCode;
    }

    public void setPollutantsCode(String pollutantsCode) {
        PollutantsCode = pollutantsCode;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
