package com.zalterio.airquality.view.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when Wheel View is being scrolled
 * <p>The onScrollingFinished() method is called after Wheel View was scrolled
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when Wheel View is being scrolled
     *
     * @param wheel the wheel view that is being scrolled
     */
    public void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked after Wheel View was scrolled
     *
     * @param wheel the wheel view that was scrolled
     */
    public void onScrollingFinished(WheelView wheel);
}
