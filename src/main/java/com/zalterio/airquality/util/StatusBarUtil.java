/*
 * Keeps views clear of the status bar and makes the bar translucent or tints it through
 * StatusBarCompat. The height comes from the platform's status_bar_height dimension and is -1 when
 * that resource is missing.
 */
package com.zalterio.airquality.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.zalterio.airquality.R;

import qiu.niorgai.StatusBarCompat;

public class StatusBarUtil {

    //获得状态栏的高度(Returns the height of the status bar.)
    public static int getStatusBarHeight(Context mContext) {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        int height = -1;
        // getIdentifier returns 0 when the resource does not exist, which leaves the -1 default.
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        Log.e("WangJ", "状态栏-方法1:" + height);
        return height;
    }

    //设置沉浸式状态栏
    //setImmerseMargin：使用margin
    //setImmersePadding：使用padding
    public static void setImmerseMargin(Activity activity, View v) {
        setMarginTop(activity, v);
        StatusBarCompat.translucentStatusBar(activity, true);
    }

    public static void setImmersePadding(Activity activity, View v) {
        // A top padding equal to the bar height keeps content below the translucent bar; the other
        // sides are set to 0.
        v.setPadding(0, getStatusBarHeight(activity), 0, 0);
        StatusBarCompat.translucentStatusBar(activity, true);
    }

    //只添加padding
    public static void setPaddingTop(Activity activity, View v) {
        v.setPadding(0, getStatusBarHeight(activity), 0, 0);
    }

    //重置padding
    public static void resetPaddingTop(Activity activity, View v) {
        // Clears all four paddings, not only the top.
        v.setPadding(0, 0, 0, 0);
    }

    public static void setMarginTop(Activity activity, View view) {
    }

    //设置toolbar颜色
    public static void setToolbarColor(Activity activity) {
        // Tints the status bar with the title_color resource.
        StatusBarCompat.setStatusBarColor(activity, activity.getResources().getColor(R.color.title_color));
    }
}
