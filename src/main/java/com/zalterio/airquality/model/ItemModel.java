/*
 * Mutable pairing of a display name with a checked flag; the flag starts false until setCheecked
 * is called.
 */
package com.zalterio.airquality.model;

/**
 * 选择框中的一项：名称（如 "370100-济南"）和是否选中。
 */
public class ItemModel {
    private String name;
    private boolean cheecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheecked() {
        return cheecked;
    }

    public void setCheecked(boolean cheecked) {
        this.cheecked = cheecked;
    }
}
