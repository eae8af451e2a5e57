/*
 * Request fields with preset values, except timestamp, which is 0 until set, and object, which is
 * null until set.
 */
package com.zalterio.airquality.model;

public class ProvinceZhenqiMapModel {
    public String appId = "YOUR_APP_ID";
    public String method = "GETCITYLISTMOBILE";
    public String clienttype = "WEB";
    public long timestamp;
    public String secret = "YOUR_APP_SECRET";
    public ProvinceZhenqiObject object;
}
