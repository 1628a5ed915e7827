package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.DensityUtil;

/**
 * 底部标签：图标在上、文字在下，选中时显示选中图标和主题色文字
 */
public class BottomBarTab extends LinearLayout {

    private ImageView mIcon;
    private TextView mTvTitle;
    private int mIconRes;
    private int mSelectedIconRes;

    public BottomBarTab(Context context, AttributeSet attrs, String title, int iconRes, int selectedIconRes) {
        super(context, attrs);
        this.mIconRes = iconRes;
        this.mSelectedIconRes = selectedIconRes;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mIcon = new ImageView(context);
        int size = DensityUtil.dip2px(context, 24);
        addView(mIcon, new LayoutParams(size, size));

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtil.dip2px(context, 2);
        addView(mTvTitle, titleParams);

        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mIcon.setImageResource(selected ? mSelectedIconRes : mIconRes);
        mTvTitle.setTextColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.text_gray));
    }
}
