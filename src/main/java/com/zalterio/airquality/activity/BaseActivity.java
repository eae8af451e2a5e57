/*
 * Base implementation that activities extend: init runs the view and event hooks, which do nothing
 * here so subclasses override them, and cloudsMove fills a given FrameLayout with five animated
 * cloud views.
 */
package com.zalterio.airquality.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.zalterio.airquality.R;
import com.zalterio.airquality.view.DynamicWeatherCloudyView;

public class BaseActivity extends Activity implements Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Views must be found before events are wired, so initView always runs ahead of initEvent.
	 */
	@Override
	public void init() {
		initView();
		initEvent();
	}

	@Override
	public void initView() {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void cloudsMove(FrameLayout fl) {
        DynamicWeatherCloudyView cloudy = new DynamicWeatherCloudyView(BaseActivity.this,
                R.drawable.yjjc_h_a2,-50, 40, 200);
        DynamicWeatherCloudyView cloudy2 = new DynamicWeatherCloudyView(BaseActivity.this,
                R.drawable.yjjc_h_a5,20, 60, 20);
        DynamicWeatherCloudyView cloudy3 = new DynamicWeatherCloudyView(BaseActivity.this,
                R.drawable.yjjc_h_a3,-100, 150, 60);
        DynamicWeatherCloudyView cloudy4 = new DynamicWeatherCloudyView(BaseActivity.this,
                R.drawable.yjjc_h_a4,140, 20, 70);
        DynamicWeatherCloudyView cloudy5 = new DynamicWeatherCloudyView(BaseActivity.this,
                R.drawable.yjjc_h_a6,-200, 100, 40);

        // Every cloud is attached to the layout before any move call, and the add order sets their
        // stacking, so later-added clouds draw over earlier ones.
        fl.addView(cloudy);
        fl.addView(cloudy3);
        fl.addView(cloudy4);
        fl.addView(cloudy2);
        fl.addView(cloudy5);
        cloudy.move();
        cloudy3.move();
        cloudy4.move();
        cloudy2.move();
        cloudy5.move();
	}
}
