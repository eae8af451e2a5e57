/*
 * Stores one string preference with commit(), which writes synchronously and blocks until the
 * value is saved.
 */
package com.zalterio.airquality.util;

import android.content.SharedPreferences;

public class SharedPrefer{
    public void setString(SharedPreferences sp,String key,String value){
        SharedPreferences.Editor data = sp.edit();
        data.putString(key,value);
        data.commit();
    }
}
