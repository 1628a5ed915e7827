// Stand-in for FlycoDialog (com.flyco.dialog.widget.base.BaseDialog): a dialog whose content comes
// from onCreateView, is set up by setUiBeforShow each time it shows, takes widthScale of the screen
// width and plays the show/dismiss animations it is given.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    private final boolean mIsStatusBarShow;
    private float mWidthScale = 1f;
    int mGravity = Gravity.CENTER;
    BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mIsDismissing;
    private View mContentView;

    public BaseDialog(Context context) {
        this(context, true);
    }

    /** With isStatusBarShow false the dialog's window covers the status bar. */
    public BaseDialog(Context context, boolean isStatusBarShow) {
        super(context);
        mContext = context;
        mIsStatusBarShow = isStatusBarShow;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = onCreateView();
        setContentView(mContentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!mIsStatusBarShow) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        Window window = getWindow();
        window.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthScale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(mGravity);
        if (mShowAnim != null) {
            mShowAnim.playOn(mContentView, null);
        }
    }

    /** With a dismiss animation the dialog closes when it ends. */
    @Override
    public void dismiss() {
        if (mDismissAnim == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (mIsDismissing) {
            return;
        }
        mIsDismissing = true;
        mDismissAnim.playOn(mContentView, new Runnable() {
            @Override
            public void run() {
                mIsDismissing = false;
                closeDialog();
            }
        });
    }

    private void closeDialog() {
        super.dismiss();
    }
}
