/*
 * Binds the three views a CommodityFragment needs to their ids in the inflated layout, and clears
 * those references again. inject must run before any code touches mRecycler, mSwipeRefresh or
 * mFlRoot. findRequiredView is given each field's name for its failure message.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class CommodityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.quick_order.CommodityFragment target, Object source) {
    target.mRecycler = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.mSwipeRefresh = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mFlRoot = (FrameLayout) finder.findRequiredView(source, R.id.fl_root, "field 'mFlRoot'");
  }

  public static void reset(com.example.ecrbtb.mvp.quick_order.CommodityFragment target) {
    target.mRecycler = null;
    target.mSwipeRefresh = null;
    target.mFlRoot = null;
  }
}
