/*
 * Click listener that forwards to onMultiClick only when at least 1000 ms have passed since the
 * last accepted click.
 */
package com.example.ecrbtb.listener;

import android.view.View;

/**
 * 快速点击(默认间隔过滤为1秒)
 *
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the window is shared by every instance: a click accepted on one button suppresses
     * clicks on all others for the next second.
     */
    private static long lastClickTime = 0L;

    @Override public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks move the timestamp, so rejected taps do not extend the window.
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
