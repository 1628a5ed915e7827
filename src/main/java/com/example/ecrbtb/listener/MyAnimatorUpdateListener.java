/*
 * Animator update listener that holds its target only through a WeakReference, so the listener by
 * itself does not keep the target reachable.
 */
package com.example.ecrbtb.listener;

import android.animation.ValueAnimator;

import java.lang.ref.WeakReference;

/**
 * 使用弱引用持有目标对象的动画更新监听器
 */
public class MyAnimatorUpdateListener<T> implements ValueAnimator.AnimatorUpdateListener {
    private WeakReference<T> mWeakReference;

    public MyAnimatorUpdateListener(T t) {
        super();
        mWeakReference = new WeakReference<T>(t);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator arg) {
        if (mWeakReference.get() == null) {
        }
    }
}
