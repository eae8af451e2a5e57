/*
 * Animates by re-posting one Runnable through the view: each run moves the cloud, redraws it and
 * schedules itself again.
 */
package com.zalterio.airquality.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One cloud of the animated sky: draws a drawable at (left, top) (dp) and, after move(), shifts
 * it one pixel to the right every `interval` ms; when it has left the view on the right it comes
 * in again from the left.
 */
public class DynamicWeatherCloudyView extends View {
	private final Drawable cloud;
	private final int top;
	private final int interval;
	private int left;
	private boolean moving = false;

	/**
	 * Runs on the UI thread through postDelayed and keeps rescheduling itself until
	 * onDetachedFromWindow removes it.
	 */
	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			left++;
			// Before layout, getWidth() is 0, so the cloud never wraps then. After a wrap it
			// starts fully outside the left edge.
			if (getWidth() > 0 && left > getWidth()) {
				left = -cloud.getIntrinsicWidth();
			}
			invalidate();
			postDelayed(this, interval);
		}
	};

	public DynamicWeatherCloudyView(Context context, int drawableRes, int left, int top, int interval) {
		super(context);
		this.cloud = context.getResources().getDrawable(drawableRes);
		float density = context.getResources().getDisplayMetrics().density;
		// left and top are in dp and are truncated to whole pixels; at density 3, 10 dp becomes 30
		// px.
		this.left = (int) (left * density);
		this.top = (int) (top * density);
		// Keeps at least 1 ms between steps.
		this.interval = Math.max(1, interval);
	}

	/** Starts the drift. */
	public void move() {
		// The flag stops repeated calls from queueing a second chain that would make the drift
		// faster.
		if (!moving) {
			moving = true;
			postDelayed(step, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(step);
		// Clearing the flag lets move() start the drift again after the view is reattached;
		// nothing restarts it automatically.
		moving = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		cloud.setBounds(left, top, left + cloud.getIntrinsicWidth(), top + cloud.getIntrinsicHeight());
		cloud.draw(canvas);
	}
}
