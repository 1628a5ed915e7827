// Stand-in for FlycoAnimation (com.flyco.animation): plays a set of property animators on a
// dialog's view and reports the end.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected abstract Animator[] getAnimators(View view);

    /** Plays on view; onEnd, when not null, runs once the animation is over. */
    public void playOn(View view, final Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(getAnimators(view));
        set.setDuration(500);
        if (onEnd != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        set.start();
    }
}
