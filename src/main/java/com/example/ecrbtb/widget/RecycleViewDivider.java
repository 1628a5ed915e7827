/*
 * ItemDecoration that reserves mDividerHeight pixels beside each item in getItemOffsets and paints
 * that strip in onDraw with one fill Paint. HORIZONTAL reserves and draws below each item; any
 * other value does so on the item's right. Every attached child gets a divider, the last one
 * included.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线。
 * LinearLayoutManager.HORIZONTAL：每个条目下方画一条横线(用于纵向列表的行间)；
 * LinearLayoutManager.VERTICAL：每个条目右侧画一条竖线(用于列之间)
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private int mOrientation;
    private int mDividerHeight;
    private Paint mPaint;

    /**
     * @param orientation   LinearLayoutManager.HORIZONTAL 或 LinearLayoutManager.VERTICAL
     * @param dividerHeight 分割线粗细(像素)
     * @param dividerColor  分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.mOrientation = orientation;
        this.mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The bottom offset opens a gap of this many pixels under each item, for example 2 for
            // a 2 px line.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn. onDraw paints beneath the item views, so the line
        // shows in the gap the offset leaves.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts below the child's bottom margin: with bottom 200, margin 0 and
                // height 2, the rectangle spans 200 to 202.
                int top = child.getBottom() + params.bottomMargin;
                // The line spans the child's own left and right, not the RecyclerView's width.
                c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + mDividerHeight, child.getBottom(), mPaint);
            }
        }
    }
}
