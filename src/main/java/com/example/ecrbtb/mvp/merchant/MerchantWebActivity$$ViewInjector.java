/*
 * Binds MerchantWebActivity's seven layout views to its package-private fields and releases them
 * again. inject looks up each id through ButterKnife.Finder.findRequiredView and casts the result
 * to the field's type. The field name is passed along as the description used when a view is
 * absent. reset nulls the same seven fields so the activity stops referencing its views.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.tencent.smtt.sdk.WebView;

public class MerchantWebActivity$$ViewInjector {
  /**
   * The casts must match the widget types in the layout, including the X5 WebView and
   * VpSwipeRefreshLayout, or the cast fails at runtime.
   */
  public static void inject(ButterKnife.Finder finder, final MerchantWebActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbarBack = (ImageView) finder.findRequiredView(source, R.id.toolbar_left_back, "field 'mToolbarBack'");
    target.mToolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarClose = (ImageView) finder.findRequiredView(source, R.id.toolbar_right_close, "field 'mToolbarClose'");
    target.mProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mRefreshLayout = (VpSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mWebView = (WebView) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
  }

  /**
   * Mirrors inject field for field, so a field added to one method needs the same entry in the
   * other.
   */
  public static void reset(MerchantWebActivity target) {
    target.mToolbar = null;
    target.mToolbarBack = null;
    target.mToolbarTitle = null;
    target.mToolbarClose = null;
    target.mProgressBar = null;
    target.mRefreshLayout = null;
    target.mWebView = null;
  }
}
