/*
 * Both showNormalToast overloads end in the CharSequence version. It calls cancel() first and then
 * keeps the new Toast in the static field, where the next cancel() will find it.
 */
package com.example.ecrbtb.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框：同一时间只显示一个，新的提示替换旧的
 */
public class ToastUtils {

    private static Toast mToast;

    public static void showNormalToast(Context context, CharSequence message) {
        cancel();
        // The Toast is kept in a static field after the call returns, so it is built on the
        // application context rather than on the caller's activity.
        mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showNormalToast(Context context, int messageId) {
        // Resolves the string resource with getText, which keeps styled text, and delegates to the
        // CharSequence overload.
        showNormalToast(context, context.getResources().getText(messageId));
    }

    /**
     * 取消当前显示的提示
     */
    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
