/*
 * RelativeLayout that draws a translucent circle over its children after each click, growing from
 * the touch point. onTouchEvent records the ACTION_DOWN position, and performClick runs the normal
 * click and then starts a 300 ms ValueAnimator. Its updates set mRadius and redraw; its end resets
 * the centre and radius and calls the listener. The click listener therefore runs before the
 * ripple, and the completion callback comes after it.
 */
package com.example.ecrbtb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 点击时从触摸点扩散出水波纹的容器，波纹结束后回调 OnRippleCompleteListener
 */
public class RippleView extends RelativeLayout {

    private static final int RIPPLE_DURATION = 300;

    private Paint mPaint;
    private float mRippleX;
    private float mRippleY;
    private float mRadius;
    private ValueAnimator mAnimator;
    private OnRippleCompleteListener mListener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 40 of 255, which darkens the area under the circle slightly.
        mPaint.setColor(Color.argb(40, 0, 0, 0));
        // A ViewGroup skips its own drawing by default; this makes draw(Canvas) run so the circle
        // is painted.
        setWillNotDraw(false);
        // Clickable, so a touch released inside the view reaches performClick even when no click
        // listener is set.
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mRippleX = event.getX();
            mRippleY = event.getY();
        }
        // Only records the point; normal handling continues and may call performClick when the
        // finger lifts.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        startRipple();
        return handled;
    }

    private void startRipple() {
        // A click while a ripple is running still runs the click listener through performClick,
        // but starts no second ripple.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        // 没有触摸点(如代码调用点击)时从中心扩散
        if (mRippleX == 0 && mRippleY == 0) {
            // A real touch at exactly (0, 0) also takes this branch and ripples from the centre.
            mRippleX = getWidth() / 2f;
            mRippleY = getHeight() / 2f;
        }
        // Uses the distance to the farthest corner, so the circle ends up covering the whole view:
        // in a 400×200 view touched at (100, 50) this is hypot(300, 150) ≈ 335.4.
        float maxRadius = (float) Math.hypot(Math.max(mRippleX, getWidth() - mRippleX),
                Math.max(mRippleY, getHeight() - mRippleY));
        mAnimator = ValueAnimator.ofFloat(0, maxRadius);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting the point to (0, 0) makes the next click without a touch start from
                // the centre; a touch sets a new point first.
                mRadius = 0;
                mRippleX = 0;
                mRippleY = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onComplete(RippleView.this);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // The circle is drawn after super.draw, so it lies over the children.
        super.draw(canvas);
        if (mRadius > 0) {
            canvas.drawCircle(mRippleX, mRippleY, mRadius, mPaint);
        }
    }

    public interface OnRippleCompleteListener {

        void onComplete(RippleView rippleView);
    }
}
