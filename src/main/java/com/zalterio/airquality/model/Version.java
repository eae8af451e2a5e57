/*
 * Gson record of six update-info strings; StrVersionCode is text, so comparing versions as strings
 * ranks "9" above "10".
 */
package com.zalterio.airquality.model;

import com.google.gson.annotations.Expose;

public class Version {
    @Expose
    public String StrApkUrl;
    @Expose
    public String StrUpdateDate;
    @Expose
    public String StrVersionCode;
    @Expose
    public String StrUpdateFlag;
    @Expose
    public String StrUpdateLog;
    @Expose
    public String StrVersionName;
}
