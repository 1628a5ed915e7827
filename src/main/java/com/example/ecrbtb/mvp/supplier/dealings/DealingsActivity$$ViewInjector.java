/*
 * Binds DealingsActivity's view fields to the views in its layout and routes the filter and
 * ERP-dealings buttons to the activity's onClick. inject looks up each view by id with
 * findRequiredView, passing a field or method description for its error message. reset clears the
 * same fields again.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class DealingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DealingsActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mTvDealingsAmount = (TextView) finder.findRequiredView(source, R.id.tv_dealings_amount, "field 'mTvDealingsAmount'");
    target.mTvReceivable = (TextView) finder.findRequiredView(source, R.id.tv_receivable, "field 'mTvReceivable'");
    target.mTvAdvanceCount = (TextView) finder.findRequiredView(source, R.id.tv_advance, "field 'mTvAdvanceCount'");
    target.mTvPayableAmount = (TextView) finder.findRequiredView(source, R.id.tv_payable, "field 'mTvPayableAmount'");
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    View view = finder.findRequiredView(source, R.id.tv_dealings_screen, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // does not run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.show_erp_dealings, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Only the fields are nulled. The click listeners set in inject stay attached to their views.
   */
  public static void reset(DealingsActivity target) {
    target.mToolbar = null;
    target.mRefreshLayout = null;
    target.mTvDealingsAmount = null;
    target.mTvReceivable = null;
    target.mTvAdvanceCount = null;
    target.mTvPayableAmount = null;
    target.mRecyclerView = null;
  }
}
