/*
 * Applies paired enter and exit animation resources to the wrapped Activity through
 * overridePendingTransition; a method takes effect only when called straight after startActivity
 * or finish on that activity.
 */
package com.zalterio.airquality.util;

import android.app.Activity;

import com.zalterio.airquality.R;

/**
 * activity过度动画管理类
 */
public class AminActivity {

    private Activity mContext;

    public AminActivity(Activity mContext) {
        this.mContext = mContext;

    }

    /**
     * 向内切换
     */
    public void EnderActivity() {
        // The first resource animates the incoming activity and the second the outgoing one; the
        // other methods use the same order.
        mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 向外切换
     */
    public void ExitActivity() {
        mContext.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**向上切换的动画*/
    public void EnderActivityToTop(){
        mContext.overridePendingTransition(R.anim.from_bottom_to_top, R.anim.from_bottom_to_top_out);
    }

    /**向下退出切换的动画*/
    public void ExitActivityToBottom(){
        mContext.overridePendingTransition(R.anim.from_top_to_bottom_in, R.anim.from_top_to_bottom);
    }


}
