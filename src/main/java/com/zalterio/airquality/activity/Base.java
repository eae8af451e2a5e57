/*
 * Declares the setup steps and cloud animation that activities implement.
 */
package com.zalterio.airquality.activity;

import android.widget.FrameLayout;

public interface Base {
	public void init();
	public void initView();
	public void initEvent();
	public void cloudsMove(FrameLayout fl);
}
