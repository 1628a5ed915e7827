/*
 * CountDownTimer subclass that does no formatting of its own. Each onTick asks the listener for a
 * SpannableString for the remaining milliseconds and puts it on the target view. onFinish only
 * forwards to the listener.
 */
package com.example.ecrbtb.widget;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * 倒计时：每个间隔把监听器给出的剩余时间文字显示到目标 TextView，结束时回调 onTimerFinishe
 */
public class CountDownView extends CountDownTimer {

    private TextView mTargetView;
    private CountDownTimeListener mListener;

    /**
     * @param millisInFuture    倒计时总毫秒数
     * @param countDownInterval 刷新间隔毫秒数
     * @param targetView        显示剩余时间的 TextView
     */
    public CountDownView(long millisInFuture, long countDownInterval, TextView targetView) {
        super(millisInFuture, countDownInterval);
        this.mTargetView = targetView;
    }

    public void setCountDownTimeListener(CountDownTimeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // While no listener is set, or the view is null, ticks leave the view's text unchanged.
        if (mListener != null && mTargetView != null) {
            mTargetView.setText(mListener.getSpannableStringByMillisTime(millisUntilFinished));
        }
    }

    @Override
    public void onFinish() {
        // onFinish does not write to the view, so the text shown stays that of the last onTick
        // unless the listener changes it.
        if (mListener != null) {
            mListener.onTimerFinishe();
        }
    }

    public interface CountDownTimeListener {

        /**
         * 剩余时间对应的显示文字
         */
        SpannableString getSpannableStringByMillisTime(long millisUntilFinished);

        void onTimerFinishe();
    }
}
