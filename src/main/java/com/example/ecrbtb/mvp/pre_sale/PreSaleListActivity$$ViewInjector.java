/*
 * Binds the activity's toolbar, list, refresh layout and bottom bar from the source by id and
 * casts each to its field type. findRequiredView fails when an id is absent, naming the field in
 * its message. reset clears the same four fields so the activity stops holding the views once
 * unbound.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.BottomBar;

public class PreSaleListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity target, Object source) {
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

  public static void reset(com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity target) {
    target.mToolbar = null;
    target.mRvContent = null;
    target.mRefreshLayout = null;
    target.mBottomBar = null;
  }
}
