/*
 * Nested as City26RequstModel.object; its four unannotated String fields are written under their
 * own names.
 */
package com.zalterio.airquality.model;

public class City26Object {
    public String item;
    public String ranktype;
    public String orderype;
    public String type;
}
