/*
 * Binds the order list screen's views into the activity's fields and wires up its clicks. inject
 * looks up each required view by id in the source, casts it to the field's widget type and assigns
 * it. For four of those views (the all-order filter row, the search clear icon, the search button
 * and the merge-pay button) it also attaches a debouncing listener that forwards to the activity's
 * single onClick(View). reset nulls the same twelve fields so the activity no longer holds the
 * views, and it pairs with an earlier inject on the same target.
 */
package com.example.ecrbtb.mvp.buyorder_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class BuyOrderListActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is missing from the
   * source, so every one of these views must exist in the layout. Each cast must also match the
   * view's real class, or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
    target.mLayoutAllorder = (LinearLayout) view;
    // The debouncing base class drops rapid repeat clicks and passes the rest to doClick. All four
    // listeners route to the same target.onClick, which branches on the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
    target.mTvAllOrder = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
    target.mIvArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    target.mEdtSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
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
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom'");
    target.mLayoutBottom = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_merge_pay, "field 'mBtnMergePay' and method 'onClick'");
    target.mBtnMergePay = (Button) view;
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
   * Clears exactly the twelve fields that inject set. The click listeners attached to those views
   * are not removed here.
   */
  public static void reset(com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity target) {
    target.mToolbar = null;
    target.mLayoutAllorder = null;
    target.mTvAllOrder = null;
    target.mIvArrow = null;
    target.mEdtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
    target.mLayoutBottom = null;
    target.mTvTotalPrice = null;
    target.mBtnMergePay = null;
  }
}
