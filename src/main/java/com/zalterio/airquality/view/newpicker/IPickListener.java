package com.zalterio.airquality.view.newpicker;

/**
 * Single-level pickers report via afterPick1, two-level ones via afterPick2.
 */
public interface IPickListener {
    /**
     * 单级
     *
     * @param index
     */
    public void afterPick1(int index);

    /**
     * 两级
     *
     * @param index1
     * @param index2
     */
    public void afterPick2(int index1, int index2);
}
