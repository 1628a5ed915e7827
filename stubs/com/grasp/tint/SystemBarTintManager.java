// Stand-in for com.grasp.tint.SystemBarTintManager: hands on to the served SystemBarTint library
// (com.readystatesoftware.systembartint), which colours the status bar behind a translucent one.
package com.grasp.tint;

import android.app.Activity;

public class SystemBarTintManager {

    private final com.readystatesoftware.systembartint.SystemBarTintManager mManager;

    public SystemBarTintManager(Activity activity) {
        mManager = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mManager.setStatusBarTintEnabled(enabled);
    }

    public void setStatusBarTintResource(int res) {
        mManager.setStatusBarTintResource(res);
    }
}
