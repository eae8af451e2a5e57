/*
 * Builds and shows a styled option picker with one or two levels of PickerSubBean choices, then
 * reports the chosen indices to an IPickListener. Whether options2Items is null decides both how
 * the picker is filled and which listener method receives the result. The two public methods
 * differ only in the starting selection: showOptionPicker opens at first-level 0 and second-level
 * 1, showOptionPickerZero at 0 and 0. Each call replaces the shared static pvOptions with a newly
 * built picker.
 */
package com.zalterio.airquality.view.newpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zalterio.airquality.model.PickerSubBean;

import java.util.ArrayList;

public class PickerHandler {

    /**
     * 用于处理所有选择控制器
     */
    private static OptionsPickerView pvOptions;

    /**
     * 弹出单级或多级 选择器
     *
     * @param act
     * @param options1Items
     * @param options2Items
     * @param lis
     */
    public static void showOptionPicker(Context act,
                                        final ArrayList<PickerSubBean> options1Items,
                                        final ArrayList<ArrayList<PickerSubBean>> options2Items,
                                        final IPickListener lis) {

        pvOptions = new OptionsPickerView.Builder(act, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,
                                        View v) {
                // This null test matches the one used for setPicker below, so a single-level
                // picker reports only options1 through afterPick1 and option2 is dropped; lis is
                // called unchecked, so it must not be null.
                if (options2Items == null)
                    lis.afterPick1(options1);
                else
                    lis.afterPick2(options1, option2);

            }
        }).
                setTitleText("请选择")
                .setContentTextSize(18)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.parseColor("#F5F5FF"))
                .setTitleBgColor(Color.parseColor("#424474"))
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .build();
        // With no second level the picker gets only the first list; otherwise each entry of
        // options2Items holds the second-level choices for the first-level item at the same index.
        if (options2Items == null)
            pvOptions.setPicker(options1Items);
        else
            pvOptions.setPicker(options1Items, options2Items);
        // The data is set before show so the wheels are filled when the picker appears.
        pvOptions.show();
    }
    /**
     * 弹出单级或多级 选择器
     *
     * @param act
     * @param options1Items
     * @param options2Items
     * @param lis
     */
    public static void showOptionPickerZero(Context act,
                                            final ArrayList<PickerSubBean> options1Items,
                                            final ArrayList<ArrayList<PickerSubBean>> options2Items,
                                            final IPickListener lis) {

        pvOptions = new OptionsPickerView.Builder(act, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,
                                        View v) {
                // Same rule as in showOptionPicker: a null options2Items means afterPick1,
                // otherwise afterPick2 with both indices.
                if (options2Items == null)
                    lis.afterPick1(options1);
                else
                    lis.afterPick2(options1, option2);

            }
        }).
                setTitleText("请选择")
                .setContentTextSize(18)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .setBgColor(Color.parseColor("#F5F5FF"))
                .setTitleBgColor(Color.parseColor("#424474"))
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .build();
        // The fill rule here matches the callback above, keeping the reported indices consistent
        // with what was shown.
        if (options2Items == null)
            pvOptions.setPicker(options1Items);
        else
            pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }
}
