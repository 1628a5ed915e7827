/*
 * Binds GroupOrderListActivity's view fields to their layout ids with ButterKnife. Clicks on the
 * filter bar, the search-clear icon and the search button all go to the activity's single
 * onClick(View), which switches on the view id. inject must run once the layout exists, since
 * every lookup is required. reset nulls the same nine fields so the activity stops holding the
 * views.
 */
package com.example.ecrbtb.mvp.grouporder_list;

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

public class GroupOrderListActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with its quoted description if the id is missing from source,
   * so a renamed layout id breaks here rather than later as a null field.
   */
  public static void inject(ButterKnife.Finder finder, final GroupOrderListActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    View view;
    view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
    target.mLayoutAllorder = (LinearLayout) view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not fire onClick
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    target.mTvAllOrder = (TextView) finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
    target.mIvArrow = (ImageView) finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
    target.mEdtSearch = (EditText) finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
  }

  /**
   * Clears only the view fields; the listeners already set on the views stay attached.
   */
  public static void reset(GroupOrderListActivity target) {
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
