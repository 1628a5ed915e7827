/*
 * ViewPager whose height follows the current page. onMeasure first measures normally so the pages
 * are attached, then finds the child laid out at the current item's offset. It measures that child
 * with unbounded height and measures the pager again with that height plus padding as EXACTLY.
 * resetHeight only requests a new layout, which runs this measuring again.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随当前页变化的 ViewPager，用在可滚动的详情页中。
 * 切换页面后调用 resetHeight(position) 或 requestLayout() 重新计算高度
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 页面选中后按该页(即当前页)的内容重新计算高度
     */
    public void resetHeight(int position) {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按原规则测量，让 ViewPager 添加页面
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View current = findCurrentPage();
        // With no page found, for example when there are no pages yet, the first normal
        // measurement stands.
        if (current != null) {
            // An UNSPECIFIED height lets the page report its full content height: a page with 1200
            // px of content inside a 600 px pager measures 1200.
            current.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The pager's own padding lies outside the child, so it is added back.
            int height = current.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // The width spec is unchanged; EXACTLY fixes the pager's height to the page's height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * 当前页的视图：各页按位置横向排开，左边距离最接近当前页位置的即为当前页
     */
    private View findCurrentPage() {
        // Pages sit one content width plus the page margin apart: with measured width 1080, no
        // padding and margin 20, the step is 1100.
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
        // With paddingLeft 0 and current item 2, the page is expected at left 2 × 1100 = 2200.
        int expectedLeft = getPaddingLeft() + getCurrentItem() * pageWidth;
        View current = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Decor views and GONE children are not pages, so they are never chosen.
            if (((LayoutParams) child.getLayoutParams()).isDecor || child.getVisibility() == GONE) {
                continue;
            }
            // The nearest left edge wins rather than requiring an exact match. On a tie, the
            // earlier child is kept.
            int distance = Math.abs(child.getLeft() - expectedLeft);
            if (distance < minDistance) {
                minDistance = distance;
                current = child;
            }
        }
        return current;
    }
}
