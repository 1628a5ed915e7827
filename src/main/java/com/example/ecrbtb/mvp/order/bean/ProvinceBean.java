/*
 * Wraps one region name; getName, getPickerViewText and toString all return that same name, so the
 * picker shows it as is.
 */
package com.example.ecrbtb.mvp.order.bean;

/**
 * 省市区选择器的一项
 */
public class ProvinceBean {

    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 选择器中显示的文字
     */
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return getPickerViewText();
    }
}
