/*
 * At startup, loads the "g3quality_jn" preferences, exposes them statically and replaces
 * Constant.SERVICE_HTTP with any saved "http" address. It then initialises the Baidu map SDK to
 * use BD09LL coordinates.
 */
package com.zalterio.airquality.util;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

public class MapApplication extends Application {
    private static MapApplication mInstance = null;
    public static boolean isSystemSet = false;
    //系统设置的属性
    public static SharedPreferences systemSet;
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        systemSet = mInstance.getSharedPreferences("g3quality_jn",0);
        // DoHttpRequest reads systemSet only after this flag is set.
        isSystemSet = true;
        Constant.SERVICE_HTTP = systemSet.getString("http", Constant.SERVICE_HTTP);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);
        //设置使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }
    public static MapApplication getInstance() {
        return mInstance;
    }
}
