/*
 * Debounces text edits: every afterTextChanged cancels any pending callback, saves the latest text
 * and schedules delivery 500 ms later, so the listener only gets the text once typing has paused
 * that long. The Handler is bound to the looper of the thread that creates the watcher.
 */
package com.example.ecrbtb.listener;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框延迟监听事件，连续输入时只在停止输入500毫秒后回调最后一次的内容
 */
public class EditTextWatcher implements TextWatcher {
    private Handler handler = new Handler();
    private EditTextChangedListener listener;
    /**
     * Written on every edit and read only by delayRun, so the listener receives the text as it was
     * at the last edit.
     */
    private String editString;
    private Runnable delayRun = new Runnable() {
        @Override public void run() {
            if (listener != null) {
                listener.getAfterText(editString);
            }
        }
    };

    public interface EditTextChangedListener {
        void getAfterText(String afterText);
    }

    public EditTextWatcher setEditTextChangedListener(EditTextChangedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override public void afterTextChanged(Editable editable) {
        if (delayRun != null) {
            // Dropping the earlier post is what collapses a burst of edits into one callback;
            // without it each keystroke would be delivered.
            handler.removeCallbacks(delayRun);
        }
        editString = editable.toString();
        handler.postDelayed(delayRun, 500);
    }
}
