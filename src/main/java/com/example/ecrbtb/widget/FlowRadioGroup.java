/*
 * RadioGroup measured and laid out by FlowLinearlayout's static measureFlow and layoutFlow, so
 * buttons wrap into rows with the same rule and 8dp-derived spacing. Only onMeasure and onLayout
 * are overridden, so RadioGroup's checking behaviour stays as it is.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.example.ecrbtb.utils.DensityUtil;

/**
 * 自动换行的单选组：单选按钮从左到右排列，一行放不下时换行
 */
public class FlowRadioGroup extends RadioGroup {

    private int mSpacing;

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = DensityUtil.dip2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowLinearlayout.measureFlow(this, widthMeasureSpec, heightMeasureSpec, mSpacing);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLinearlayout.layoutFlow(this, r - l, mSpacing);
    }
}
