/*
 * Narrows the requested permissions to those not yet granted and asks only for those, keeping one
 * pending request code and listener. The system's result is matched against that code, and the
 * listener is cleared before it is called, so each request is answered once.
 */
package com.example.ecrbtb;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.example.ecrbtb.listener.PermissionsResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that asks for runtime permissions: the listener hears onSuccessful when every
 * permission is granted (at once when they already are), else onFailure.
 */
public abstract class PermissionsActivity extends BaseActivity {

    private int mRequestCode;
    private PermissionsResultListener mListener;

    /**
     * A second call that needs a request before the first result arrives replaces the stored code
     * and listener.
     */
    public void checkPermissions(int requestCode, PermissionsResultListener listener, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // A new int array is all zeros, which equals PERMISSION_GRANTED, so the listener sees
            // one granted entry per requested permission.
            int[] grantResults = new int[permissions.length];
            listener.onSuccessful(grantResults);
            return;
        }
        mRequestCode = requestCode;
        mListener = listener;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other code, or with no listener waiting, are ignored.
        if (requestCode != mRequestCode || mListener == null) {
            return;
        }
        PermissionsResultListener listener = mListener;
        mListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onFailure();
                return;
            }
        }
        // An empty result means the request was interrupted, so it counts as a failure.
        if (grantResults.length > 0) {
            listener.onSuccessful(grantResults);
        } else {
            listener.onFailure();
        }
    }
}
