/*
 * Decides in onInterceptTouchEvent which gestures to leave to the children. ACTION_DOWN records
 * the start point. ACTION_MOVE marks the gesture horizontal once the finger passes the touch slop
 * more sideways than vertically, and from then on returns false so the children keep it. In all
 * other cases SwipeRefreshLayout's own interception decides.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 内部有横向滑动控件(ViewPager、网页轮播等)的下拉刷新：横向拖动时不拦截触摸事件
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float mStartX;
    private float mStartY;
    //是否正在横向拖动
    private boolean mIsDraggingX;
    private int mTouchSlop;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // Each new gesture starts undecided.
                mIsDraggingX = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once marked horizontal, the gesture stays so until UP or CANCEL, even if the
                // finger later turns downward.
                if (mIsDraggingX) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(ev.getY() - mStartY);
                // With slop 16, a move of 20 px right and 5 px down counts as horizontal; a move
                // of 10 right and 2 down does not yet.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsDraggingX = true;
                    return false;
                }
                // Vertical or small moves fall through to the parent's check, which can start the
                // pull to refresh.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDraggingX = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
