/*
 * Horizontal bar of BottomBarTab views. addItem appends a tab with equal weight and wires its
 * click to selectTab, which swaps the selected state and informs the listener. mTabs mirrors the
 * child views by position, and mCurrentPosition is an index into it. setCurrentItem checks the
 * range before calling selectTab.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏：标签等宽排列，第一个加入的标签默认选中。
 * 点击其他标签时依次回调 onTabSelected(新位置, 原位置) 和 onTabUnselected(原位置)，
 * 点击当前标签回调 onTabReselected
 */
public class BottomBar extends LinearLayout {

    private List<BottomBarTab> mTabs = new ArrayList<>();
    /**
     * Starts at 0 even when there are no tabs, so the first tab added is the one selected.
     * removeAllItems sets it back to 0.
     */
    private int mCurrentPosition = 0;
    private OnTabSelectedListener mListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The position is captured when the tab is added. It stays equal to the tab's index in
        // mTabs because tabs are only appended or cleared all together.
        final int position = mTabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        // Later tabs get positions above mCurrentPosition, so only the first tab added starts
        // selected.
        tab.setSelected(position == mCurrentPosition);
        // Width 0 with weight 1 gives each tab an equal share: with four tabs, each takes a
        // quarter of the bar.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(tab, params);
        mTabs.add(tab);
        return this;
    }

    /** 选中指定位置的标签，与点击该标签相同 */
    public void setCurrentItem(int position) {
        if (position >= 0 && position < mTabs.size()) {
            selectTab(position);
        }
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public BottomBarTab getItem(int position) {
        // Returns null outside the range instead of throwing.
        return position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    /** 移除全部标签，之后加入的第一个标签重新默认选中 */
    public void removeAllItems() {
        removeAllViews();
        mTabs.clear();
        mCurrentPosition = 0;
    }

    private void selectTab(int position) {
        // Clicking the tab that is already selected only fires onTabReselected and changes
        // nothing.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int prePosition = mCurrentPosition;
        // The position is updated before the listener runs, so getCurrentItemPosition called
        // inside onTabSelected already returns the new position.
        mCurrentPosition = position;
        mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        if (mListener != null) {
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
