/*
 * Picker option whose values are fixed by the constructor; the two-argument constructor leaves
 * area null.
 */
package com.zalterio.airquality.model;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One option of the option picker: an id with its display name, and for some lists an area text.
 */
public class PickerSubBean implements IPickerViewData {
    private String id;
    private String name;
    private String area;

    public PickerSubBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public PickerSubBean(String id, String name, String area) {
        this.id = id;
        this.name = name;
        this.area = area;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    // 选择器中显示名称（有 area 时名称后接 area）
    @Override
    public String getPickerViewText() {
        // Name and area are joined with no separator. For example, name "A" with area "B" shows
        // "AB", and a null area shows the name alone.
        return area == null ? name : name + area;
    }
}
