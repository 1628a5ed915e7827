/*
 * Binds the group list screen's toolbar, list, swipe-refresh layout and bottom bar into the
 * activity's fields, and clears them again. inject looks up each view by id through the finder,
 * which reports the quoted field name if a view is missing, and casts it to the field's type.
 * reset nulls the same four fields so the activity no longer holds the views.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.BottomBar;

public class GroupListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.group_list.GroupListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
    target.mRvContent = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = (BottomBar) view;
  }

  public static void reset(com.example.ecrbtb.mvp.group_list.GroupListActivity target) {
    target.mToolbar = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
    target.mBottomBar = null;
  }
}
