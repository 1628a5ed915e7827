// Stand-in for FlycoDialog (com.flyco.dialog.widget.base.TopBaseDialog): a BaseDialog at the top
// of the screen that slides down when shown.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public abstract class TopBaseDialog<T extends TopBaseDialog<T>> extends BaseDialog<T> {

    public TopBaseDialog(Context context) {
        super(context);
        mGravity = Gravity.TOP;
        mShowAnim = new BaseAnimatorSet() {
            @Override
            protected Animator[] getAnimators(View view) {
                float from = -view.getResources().getDisplayMetrics().heightPixels;
                return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", from, 0f)};
            }
        };
    }
}
