/*
 * Level code strings; the province and city entries list every code up to their own level, while
 * the street entry holds only 4.
 */
package com.zalterio.airquality.util;

public interface MyConfig {
    interface ControlFlag{
//        全国1，省市2，城市3，监测点4
        String NATIONCONTROL = "1";
        String PROVINCECONTROL = "1,2";
        String CITYCONTROL = "1,2,3";
        String STREETCONTROL = "4";
    }
}
