/*
 * Binds the detail screen's toolbar, header texts, refresh layout and list to fields on the
 * activity by resource id, and routes clicks on the payment view to the activity's onClick through
 * a debouncing listener. inject must run after the layout is in place, because each
 * findRequiredView looks its view up in source. reset clears the view fields but leaves the click
 * listener attached.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

// Generated code from Butter Knife. Do not modify!
public class DealingsDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.dealings.DealingsDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.layout_hearder, "field 'mLayoutHeader'");
    target.mLayoutHeader = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'mTvBalance'");
    target.mTvBalance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
    // The payment view gets a click listener that forwards to the activity's onClick; no field
    // keeps this view.
    view = finder.findRequiredView(source, R.id.tv_payment, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @SuppressWarnings("unchecked")
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls the seven view fields so the activity stops holding them.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.dealings.DealingsDetailActivity target) {
    target.mToolbar = null;
    target.mLayoutHeader = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mTvBalance = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
