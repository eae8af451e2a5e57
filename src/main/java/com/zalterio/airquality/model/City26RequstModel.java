/*
 * Groups appId, secret, clienttype, method, a timestamp and a nested City26Object, and nothing
 * fills them by default.
 */
package com.zalterio.airquality.model;

public class City26RequstModel {
    public String appId;
    public String secret;
    public String clienttype;
    public String method;
    /**
     * Because it is a long, this field is written to JSON as a number, not a string.
     */
    public long timestamp;
    public City26Object object;
}
