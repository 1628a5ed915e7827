/*
 * CompoundButton's click handling still calls toggle before the click listener runs, but the empty
 * toggle here leaves the checked state unchanged, so only setChecked changes it.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * 点击时不自动切换选中状态的 CheckBox，选中状态由点击监听中调用 setChecked 决定
 */
public class ClickCheckBox extends AppCompatCheckBox {

    public ClickCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // 点击不切换
    }
}
