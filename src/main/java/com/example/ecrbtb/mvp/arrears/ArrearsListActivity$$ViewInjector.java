/*
 * Butter Knife injector for ArrearsListActivity. inject looks up each required view by id in
 * source, casts it and assigns it to the activity's package-private fields. It gives four of those
 * views a DebouncingOnClickListener that forwards to the activity's single onClick, which then
 * branches on the view id. reset nulls every bound field so the activity stops holding its views.
 */
package com.example.ecrbtb.mvp.arrears;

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

public class ArrearsListActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted description when the id is absent from the layout, so
   * each id here must exist in the inflated layout and the casts must match its widget types.
   */
  public static void inject(ButterKnife.Finder finder, final ArrearsListActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mEdtSearch = (EditText) finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    View view;
    // The shared view variable is reused for each clickable view, so the listener is attached to
    // the view just found and assigned.
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick, so target.onClick sees
    // at most one of them.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.cb_all, "field 'mCbAll' and method 'onClick'");
    target.mCbAll = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    target.mTvTotal = (TextView) finder.findRequiredView(source, R.id.tv_total, "field 'mTvTotal'");
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment' and method 'onClick'");
    target.mTvPayment = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Clears exactly the nine fields set in inject; a field added to inject must also be nulled
   * here.
   */
  public static void reset(ArrearsListActivity target) {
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
