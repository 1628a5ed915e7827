/*
 * Binds the retreat list screen's views to the activity. inject looks up each view by id from the
 * source through the ButterKnife finder, casts it to the field's type and stores it on the target.
 * It also attaches debounced click listeners to the all-orders layout, the search-clear icon and
 * the search button. reset nulls every field it set. inject must run before the activity touches
 * any of these fields.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class SupplierRetreatListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SupplierRetreatListActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the description string names the field
    // and method in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
    target.mLayoutAllorder = (LinearLayout) view;
    // DebouncingOnClickListener suppresses rapid repeat clicks. All three click bindings forward
    // to the same target.onClick, which then branches on the view id.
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
  }

  /**
   * Drops each view reference set by inject so the activity no longer holds views after teardown.
   */
  public static void reset(SupplierRetreatListActivity target) {
    target.mToolbar = null;
    target.mLayoutAllorder = null;
    target.mTvAllOrder = null;
    target.mIvArrow = null;
    target.mEdtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
  }
}
