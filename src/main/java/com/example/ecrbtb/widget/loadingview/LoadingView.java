/*
 * Draws one of two animations from mProgress, a 0-to-1 value that startAnimator's repeating
 * one-second linear ValueAnimator updates and onDraw reads. setPaintColor and setLoadType redraw
 * at once with the new look. stopAnimator cancels the animator before each restart and when the
 * view leaves the window. Nothing starts the animation by itself: startAnimator must be called,
 * and called again after the view is re-attached.
 */
package com.example.ecrbtb.widget.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画。
 * 类型 LOAD_TYPE_ARC(默认)：旋转的圆弧；LOAD_TYPE_DOTS：依次缩放的三个圆点
 */
public class LoadingView extends View {

    public static final int LOAD_TYPE_ARC = 0;
    public static final int LOAD_TYPE_DOTS = 1;

    private Paint mPaint;
    private RectF mArcRect = new RectF();
    /**
     * Any value other than LOAD_TYPE_DOTS draws the arc.
     */
    private int mLoadType = LOAD_TYPE_ARC;
    //动画进度 0~1
    private float mProgress;
    private ValueAnimator mAnimator;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setLoadType(int loadType) {
        this.mLoadType = loadType;
        invalidate();
    }

    /**
     * 开始循环动画，视图移除时停止
     */
    public void startAnimator() {
        // Cancels a previous animator first, so repeated calls never run two at once.
        stopAnimator();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        // Repeats without end, so only stopAnimator ends it.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // Nothing is drawn until the view has room inside its padding.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        if (mLoadType == LOAD_TYPE_DOTS) {
            mPaint.setStyle(Paint.Style.FILL);
            // Dot radius is at most a tenth of the shorter side, and the dots are a third of that
            // side apart.
            float maxRadius = size / 10;
            for (int i = 0; i < 3; i++) {
                // 每个圆点相差1/3周期
                float phase = (mProgress + i / 3f) % 1f;
                // |sin(π·phase)| is 0 at phase 0 and 1 and peaks at 0.5, so each dot grows from
                // half to full size and back once per second. At mProgress 0 the phases are 0, 1/3
                // and 2/3, giving scales 0.5, ≈0.93 and ≈0.93.
                float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * phase));
                // i - 1 places the dots at -1, 0 and +1 thirds of size from the centre: with size
                // 90, the x offsets are -30, 0 and 30, with a maximum radius of 9.
                canvas.drawCircle(cx + (i - 1) * size / 3, cy, maxRadius * scale, mPaint);
            }
        } else {
            // The stroke is a tenth of size, and the radius is reduced by half the stroke so the
            // stroke stays inside: size 100 gives stroke 10, radius 45 and an outer edge at 50.
            float stroke = size / 10;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            float radius = (size - stroke) / 2;
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // A 270° arc whose start angle turns a full circle each second, leaving a rotating 90°
            // gap.
            canvas.drawArc(mArcRect, mProgress * 360, 270, false, mPaint);
        }
    }
}
