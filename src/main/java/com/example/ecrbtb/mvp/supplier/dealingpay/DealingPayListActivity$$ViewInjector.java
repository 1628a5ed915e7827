/*
 * Binds the dealing-pay list activity's nine view fields from the source through the ButterKnife
 * Finder, casting each found view to its field's type. Clicks on four of those views (the
 * search-clear icon, the search button, the select-all checkbox and the payment text) are all
 * routed to the activity's single onClick, which tells them apart by view id. inject must run
 * before the activity reads any of these fields. reset sets the same nine fields back to null
 * afterwards.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class DealingPayListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mEdtSearch = (EditText) finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    // The description string is handed to the finder for use when the required view is missing.
    // The view is kept in a local so the same reference both fills the field and receives the
    // listener.
    View view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession and
    // calls doClick only for the accepted one, so rapid taps do not reach onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.cb_all, "field 'mCbAll' and method 'onClick'");
    target.mCbAll = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mTvTotal = (TextView) finder.findRequiredView(source, R.id.tv_total, "field 'mTvTotal'");
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment' and method 'onClick'");
    target.mTvPayment = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared here; the click listeners set in inject stay attached to the views
   * themselves.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity target) {
    target.mToolbar = null;
    target.mEdtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mCbAll = null;
    target.mTvTotal = null;
    target.mTvPayment = null;
  }
}
