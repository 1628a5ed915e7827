/*
 * Hides the soft keyboard for an activity or a dialog by asking the input method manager to close
 * input for the window of the focused view. When nothing has focus it uses the decor view instead.
 * Opening the keyboard is handed to the caller's Handler, and each getInstance call wraps the
 * given activity in a new object.
 */
package com.example.ecrbtb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtil {

    private Activity mActivity;

    private KeyBoardUtil(Activity activity) {
        this.mActivity = activity;
    }

    public static KeyBoardUtil getInstance(Activity activity) {
        return new KeyBoardUtil(activity);
    }

    /**
     * 关闭页面的软键盘
     */
    public void hide() {
        View view = mActivity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view still supplies a window token for the hide
            // call.
            view = mActivity.getWindow().getDecorView();
        }
        hideSoftInput(mActivity, view);
    }

    /**
     * 打开软键盘：向 handler 发送消息0，由页面在自己的线程中让输入框获取焦点并弹出键盘
     */
    public void openKeyboard(Handler handler) {
        // Only an empty message with what = 0 is sent, so the caller's Handler must act on that
        // value.
        handler.sendEmptyMessage(0);
    }

    /**
     * 关闭弹框中的软键盘
     */
    public static void closeKeyboard(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            // A dialog with no window has no keyboard to close.
            return;
        }
        View view = window.getCurrentFocus();
        if (view == null) {
            view = window.getDecorView();
        }
        hideSoftInput(dialog.getContext(), view);
    }

    private static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flags of 0 hide the keyboard even if it was shown explicitly rather than implicitly.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
