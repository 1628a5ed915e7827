/*
 * Wires InfoListActivity to its layout: `inject` looks up the toolbar, list, refresh layout and
 * bottom bar in `source` and stores them in the activity's fields. It also sends clicks on the
 * read-all and delete-all views to the activity's `onClick`. `reset` clears those four field
 * references again.
 */
package com.example.ecrbtb.mvp.info_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class InfoListActivity$$ViewInjector {
  /**
   * Each lookup passes a label naming the field or method that needs the view, so a missing view
   * id is reported against that member.
   */
  public static void inject(ButterKnife.Finder finder, final InfoListActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mLayoutBottom = (LinearLayout) finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom'");
    // Both buttons share `target.onClick`, which tells them apart by view id; the debouncing
    // listener ignores rapid repeat taps.
    finder.findRequiredView(source, R.id.tv_readAll, "method 'onClick'").setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            target.onClick(view);
          }
        });
    finder.findRequiredView(source, R.id.tv_deleteAll, "method 'onClick'").setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            target.onClick(view);
          }
        });
  }

  /**
   * Only the four fields are nulled; the click listeners stay attached to their views.
   */
  public static void reset(InfoListActivity target) {
    target.mToolbar = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
    target.mLayoutBottom = null;
  }
}
