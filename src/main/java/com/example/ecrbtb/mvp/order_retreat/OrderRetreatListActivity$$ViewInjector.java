/*
 * Binds OrderRetreatListActivity's view fields to views looked up in a layout source and wires
 * three of them to the activity's single onClick handler. inject has to run once the activity's
 * layout exists, because every lookup is required. reset later clears the same nine fields so the
 * activity no longer holds those views.
 */
package com.example.ecrbtb.mvp.order_retreat;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

// Generated code from Butter Knife. Do not modify!
public class OrderRetreatListActivity$$ViewInjector {
  /**
   * Each findRequiredView looks up an id in source and fails with the given field text when the id
   * is absent. The shared view variable lets a clickable view be cast into its field and then
   * receive a listener.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity target, Object source) {
    target.mToolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    View view;
    view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
    target.mLayoutAllorder = (android.widget.LinearLayout) view;
    // Rapid repeated clicks are collapsed before reaching onClick, which tells the search-clear,
    // search and status views apart by id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mTvAllOrder = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
    target.mIvArrow = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
    target.mEdtSearch = (android.widget.EditText) finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mRvContent = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
  }

  /**
   * Clears exactly the fields inject assigned. The click listeners remain attached to the views
   * themselves.
   */
  public static void reset(com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity target) {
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
