// Stand-in for FlycoDialog (com.flyco.dialog.widget.base.BottomBaseDialog): a BaseDialog at the
// bottom of the screen that slides up when shown. A given animateView (the screen behind) shrinks
// a little while the dialog is up.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    private final View mAnimateView;

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        mAnimateView = animateView;
        mGravity = Gravity.BOTTOM;
        mShowAnim = new BaseAnimatorSet() {
            @Override
            protected Animator[] getAnimators(View view) {
                float from = view.getResources().getDisplayMetrics().heightPixels;
                return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", from, 0f)};
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mAnimateView != null) {
            mAnimateView.animate().scaleX(0.9f).scaleY(0.9f).setDuration(300).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAnimateView != null) {
            mAnimateView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }
}
