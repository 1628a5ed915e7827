/*
 * Wraps children into rows. The static measureFlow measures each child and adds up the rows' width
 * and height, and layoutFlow places the children along the same rows. FlowRadioGroup reuses both
 * methods with its own spacing. The two must apply the same wrap rule, or the measured height will
 * not match the rows that are laid out. The spacing applies both between children in a row and
 * between rows.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.ecrbtb.utils.DensityUtil;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行。子视图之间留 8dp 间距
 */
public class FlowLinearlayout extends LinearLayout {

    private int mSpacing;

    public FlowLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = DensityUtil.dip2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size comes entirely from measureFlow; LinearLayout's own measuring is not
        // called.
        int[] size = measureFlow(this, widthMeasureSpec, heightMeasureSpec, mSpacing);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is the width set from measureFlow, so layout wraps at the same points as
        // measuring.
        layoutFlow(this, r - l, mSpacing);
    }

    /**
     * 测量流式排列的子视图，返回 {宽, 高}
     */
    static int[] measureFlow(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec, int spacing) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = parent.getPaddingLeft() + parent.getPaddingRight();
        int paddingV = parent.getPaddingTop() + parent.getPaddingBottom();
        // With an UNSPECIFIED width nothing ever wraps, and all children form one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingH;

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Requires MarginLayoutParams. LinearLayout.LayoutParams, and RadioGroup.LayoutParams
            // through it, extend that class.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child is measured against the parent's specs minus the parent's padding and the
            // child's margins, as ViewGroup.getChildMeasureSpec computes them.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingV + lp.topMargin + lp.bottomMargin, lp.height));
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 keeps the first child of a row in place even when it alone is wider
            // than the line, so there is never an empty row. Example with max 300, spacing 10 and
            // widths 120, 120, 100: the first row reaches 250, then 250 + 10 + 100 = 360 > 300
            // wraps, and the second row holds 100.
            if (lineWidth > 0 && lineWidth + spacing + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing counts only between children, not before the first child of a row.
            lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which the loop itself never wraps.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // EXACTLY takes the given width. Otherwise the widest row plus padding is used, capped at
        // the limit under AT_MOST: rows of 250 and 100 with padding 20 under AT_MOST 400 give 270.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + paddingH;
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // resolveSize uses the given height under EXACTLY, and the smaller of the content height
        // and the limit under AT_MOST.
        int height = resolveSize(usedHeight + paddingV, heightMeasureSpec);
        return new int[]{width, height};
    }

    /**
     * 按测量结果逐行摆放子视图
     */
    static void layoutFlow(ViewGroup parent, int width, int spacing) {
        // left and right bound the content area, and each row starts again at left.
        int left = parent.getPaddingLeft();
        int right = width - parent.getPaddingRight();
        int x = left;
        int y = parent.getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > left means the row already holds a child, matching lineWidth > 0 in measureFlow.
            // Since x already includes the gap after the last child, this test equals
            // measureFlow's lineWidth + spacing + childWidth > maxLineWidth.
            if (x > left && x + childWidth > right) {
                x = left;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Each child is placed inside its margins at its measured size and is not stretched to
            // the row height, so shorter children sit at the top of their row.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            // The spacing is added after every child, so the next child's x already includes the
            // gap.
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
