/*
 * Builds one state view per container and switches it between states. The constructor inflates
 * view_page_state, connects the retry button and adds the view hidden. show records the state,
 * then sets which of the spinner, retry button, text and icon are visible. getState reports the
 * last state passed to show, starting at 0.
 */
package com.example.ecrbtb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The page states the base screens show in the container their getRootView() names: 0 normal,
 * 1 loading, 2 error (with a retry button), 3 empty. The state view covers the container's
 * content; in a LinearLayout it goes first and takes the whole height.
 */
class PageStateHelper {

    private final View mStateView;
    private final ProgressBar mProgress;
    private final ImageView mIvState;
    private final TextView mTvState;
    private final View mBtnRetry;
    private int mState = 0;

    PageStateHelper(ViewGroup container, View.OnClickListener retryListener) {
        // Inflated with the container as parent for its layout params but not attached; addView
        // below places it.
        mStateView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_page_state, container, false);
        mProgress = (ProgressBar) mStateView.findViewById(R.id.pb_state);
        mIvState = (ImageView) mStateView.findViewById(R.id.iv_state);
        mTvState = (TextView) mStateView.findViewById(R.id.tv_state);
        mBtnRetry = mStateView.findViewById(R.id.btn_retry);
        mBtnRetry.setOnClickListener(retryListener);
        mStateView.setVisibility(View.GONE);
        // Index 0 puts it ahead of the content in a LinearLayout; other containers get it as the
        // last child, drawn on top.
        if (container instanceof LinearLayout) {
            container.addView(mStateView, 0);
        } else {
            container.addView(mStateView);
        }
    }

    int getState() {
        return mState;
    }

    void show(int state, String message, int iconRes) {
        mState = state;
        // The normal state only hides the view; the text and icon keep their last values.
        if (state == 0) {
            mStateView.setVisibility(View.GONE);
            return;
        }
        mStateView.setVisibility(View.VISIBLE);
        // bringToFront would move the view to the end of a LinearLayout, below the content, so
        // only other parents get it.
        if (!(mStateView.getParent() instanceof LinearLayout)) {
            mStateView.bringToFront();
        }
        mProgress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        mBtnRetry.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // The defaults follow the state: show(2, null, 0) gives the failure text, the error icon
        // and the retry button with no spinner, while state 1 gets the loading text and no icon.
        if (message == null) {
            message = state == 1 ? "数据加载中……" : state == 2 ? "网络不给力，加载失败" : "暂无数据";
        }
        mTvState.setText(message);
        if (iconRes == 0) {
            iconRes = state == 2 ? R.mipmap.ic_page_error : state == 3 ? R.mipmap.ic_page_empty : 0;
        }
        mIvState.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        if (iconRes != 0) {
            mIvState.setImageResource(iconRes);
        }
    }
}
