package com.zalterio.airquality.view.newpicker;

/**
 * Empty defaults let subclasses override only the callback they need.
 */
public abstract class PickerListenerImpl implements IPickListener {
    /**
     * 单级
     *
     * @param index
     */
    public void afterPick1(int index) {

    }

    /**
     * 两级
     *
     * @param index1
     * @param index2
     */
    public void afterPick2(int index1, int index2) {

    }
}
