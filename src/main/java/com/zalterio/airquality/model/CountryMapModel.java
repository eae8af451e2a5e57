/*
 * The constructor presets appId, secret, method "GETCITYLISTMOBILE" and clienttype "WEB" on this
 * request body, and leaves timestamp at 0 and object null for the caller to set.
 */
package com.zalterio.airquality.model;

public class CountryMapModel {

    public long timestamp;
    public CountryObject object;
    public String appId;
    public String secret;
    public String clienttype;
    public String method;

    public CountryMapModel() {
        super();
        this.appId = "YOUR_APP_ID";
        this.method = "GETCITYLISTMOBILE";
        this.clienttype = "WEB";
        this.secret = "YOUR_APP_SECRET";
    }
}
