/*
 * Binds twelve views of the category layout into CategoryFragment's fields and sends clicks from
 * five of them to the fragment's single onClick(View). inject must run on the inflated layout
 * before the fragment reads any of those fields. reset, reached through ButterKnife.reset in
 * onDestroyView, nulls the same twelve fields.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CategoryFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a missing id fails at once with the quoted field or
   * method name in its message instead of leaving a null field. A view that is both a field and a
   * click target is looked up once, and that one reference serves both.
   */
  public static void inject(ButterKnife.Finder finder, final CategoryFragment target, Object source) {
    View view;
    target.mDrawerLayout = (DrawerLayout) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mRvType = (RecyclerView) finder.findRequiredView(source, R.id.rv_type, "field 'mRvType'");
    target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mEtSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = (ImageView) view;
    // The debouncing listener ignores clicks that follow too quickly on the previous one, so a
    // quick double tap runs the fragment's onClick once.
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
    target.mTabLayout = (TabLayout) finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.screen_layout, "field 'mScreenLayout' and method 'onClick'");
    target.mScreenLayout = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mTvScreen = (TextView) finder.findRequiredView(source, R.id.tv_screen, "field 'mTvScreen'");
    target.mIvScreen = (ImageView) finder.findRequiredView(source, R.id.iv_screen, "field 'mIvScreen'");
    target.mRvScreen = (RecyclerView) finder.findRequiredView(source, R.id.rv_screen, "field 'mRvScreen'");
    // Reset and confirm only need a click listener, so no field holds them and reset has nothing
    // to null for them.
    view = finder.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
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
   * Nulls only the twelve view fields and leaves the click listeners set by inject on their views.
   */
  public static void reset(CategoryFragment target) {
    target.mDrawerLayout = null;
    target.mRvType = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
    target.mEtSearch = null;
    target.mSearchClear = null;
    target.mBtnSearch = null;
    target.mTabLayout = null;
    target.mScreenLayout = null;
    target.mTvScreen = null;
    target.mIvScreen = null;
    target.mRvScreen = null;
  }
}
