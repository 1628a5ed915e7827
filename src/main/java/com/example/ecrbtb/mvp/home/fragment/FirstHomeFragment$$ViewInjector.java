/*
 * Binds the three views FirstHomeFragment uses through ButterKnife. inject finds the toolbar
 * title, refresh layout and web view by id in the source, casts them into the fragment's fields,
 * and fails if any of them is absent. reset sets the same fields back to null.
 */
package com.example.ecrbtb.mvp.home.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.tencent.smtt.sdk.WebView;

public class FirstHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment target, Object source) {
    target.mToolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mRefreshLayout = (VpSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mWebView = (WebView) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
  }

  public static void reset(com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment target) {
    target.mToolbarTitle = null;
    target.mRefreshLayout = null;
    target.mWebView = null;
  }
}
