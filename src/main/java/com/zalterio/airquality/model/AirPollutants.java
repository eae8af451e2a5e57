/*
 * Plain mutable holder for one pollutant's identifying strings, sub-index values, concentration
 * and unit. The setters do no checking, so any value, including null, is stored as given.
 */
package com.zalterio.airquality.model;

/**
 * 一种污染物的分指数和浓度（由实时数据组装，不经过 Gson）。
 */
public class AirPollutants {
    public String id;
    public String name;
    public String iaqi;
    public String iaqi_real;// 用于显示的分指数，缺失时为 "--"
    public String value;
    public String unit;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIaqi(String iaqi) {
        this.iaqi = iaqi;
    }

    public void setIaqi_real(String iaqi_real) {
        this.iaqi_real = iaqi_real;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
