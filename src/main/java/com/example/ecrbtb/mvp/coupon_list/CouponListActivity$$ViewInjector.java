/*
 * Binds CouponListActivity's toolbar, RecyclerView and SwipeRefreshLayout fields from the given
 * source through ButterKnife's Finder, failing if any of these required views is missing. It also
 * routes clicks on the bottom my-coupons layout to target.onClick. reset clears the three fields
 * but leaves that click listener in place.
 */
package com.example.ecrbtb.mvp.coupon_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CouponListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.coupon_list.CouponListActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    View view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps reaches onClick
    // once.
    view = finder.findRequiredView(source, R.id.layout_bottom_mycoupons, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.example.ecrbtb.mvp.coupon_list.CouponListActivity target) {
    target.mToolbar = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
  }
}
