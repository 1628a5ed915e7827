/*
 * Looks up WelcomeActivity's loading container, loading animation, progress label and support
 * label by id and stores them in its fields; reset nulls the same four fields. Each lookup is
 * required and throws, naming the field, when its id is absent from the layout.
 */
package com.example.ecrbtb.mvp.welcome;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.loadingview.LoadingView;

public class WelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WelcomeActivity target, Object source) {
    target.mLinearLoad = (LinearLayout) finder.findRequiredView(source, R.id.linear_load, "field 'mLinearLoad'");
    target.mLoadProgress = (LoadingView) finder.findRequiredView(source, R.id.progress_load, "field 'mLoadProgress'");
    target.mTvProgress = (TextView) finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'");
    target.mTvSupport = (TextView) finder.findRequiredView(source, R.id.tv_support, "field 'mTvSupport'");
  }

  public static void reset(WelcomeActivity target) {
    target.mLinearLoad = null;
    target.mLoadProgress = null;
    target.mTvProgress = null;
    target.mTvSupport = null;
  }
}
