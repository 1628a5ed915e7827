/*
 * Tab view built entirely in code: a FrameLayout holding the icon and a badge TextView at its top
 * right, placed above a title TextView. setSelected switches the icon resource and the title
 * colour together. setUnreadCount controls the badge's text and visibility. The constructor ends
 * with setSelected(false), so a new tab shows the normal icon and gray text until BottomBar
 * selects it.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.DensityUtil;

/**
 * 底部标签：图标在上、文字在下，选中时显示选中图标和主题色文字；图标右上角可显示未读数角标
 */
public class BottomBarTab extends LinearLayout {

    private ImageView mIcon;
    private TextView mTvTitle;
    private TextView mTvUnreadCount;
    /**
     * Drawable ids of the two icons; setSelected picks one of them.
     */
    private int mIconRes;
    private int mSelectedIconRes;

    public BottomBarTab(Context context, AttributeSet attrs, String title, int iconRes, int selectedIconRes) {
        super(context, attrs);
        this.mIconRes = iconRes;
        this.mSelectedIconRes = selectedIconRes;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        FrameLayout iconLayout = new FrameLayout(context);
        mIcon = new ImageView(context);
        // One size is used for the icon's width and height and for the height of its frame.
        int size = DensityUtil.dip2px(context, 24);
        iconLayout.addView(mIcon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        mTvUnreadCount = new TextView(context);
        mTvUnreadCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        mTvUnreadCount.setTextColor(getResources().getColor(R.color.white));
        mTvUnreadCount.setGravity(Gravity.CENTER);
        mTvUnreadCount.setBackgroundResource(R.drawable.red_dot_bg);
        mTvUnreadCount.setVisibility(GONE);
        int badge = DensityUtil.dip2px(context, 16);
        // The frame is size + badge wide and the icon is centred in it, while the badge is pinned
        // to the right edge. Half of the badge's width therefore overlaps the icon's right side,
        // and the other half sticks out past it.
        iconLayout.addView(mTvUnreadCount, new FrameLayout.LayoutParams(badge, badge, Gravity.RIGHT | Gravity.TOP));
        addView(iconLayout, new LayoutParams(size + badge, size));

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtil.dip2px(context, 2);
        addView(mTvTitle, titleParams);

        // Gives a new tab its unselected icon and title colour. mIcon and mTvTitle must already
        // exist when setSelected runs.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the view's selected state (used by isSelected and state drawables)
        // in step with the icon and colour set below.
        super.setSelected(selected);
        mIcon.setImageResource(selected ? mSelectedIconRes : mIconRes);
        mTvTitle.setTextColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.text_gray));
    }

    /** 未读数角标：0 隐藏，超过 99 显示 "99+" */
    public void setUnreadCount(int count) {
        // The text is set even when the badge is hidden. Negative counts also hide the badge.
        mTvUnreadCount.setText(count > 99 ? "99+" : String.valueOf(count));
        mTvUnreadCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
