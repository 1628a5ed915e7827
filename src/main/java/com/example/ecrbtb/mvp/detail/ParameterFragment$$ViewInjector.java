/*
 * Binds the fragment's empty-state text view and recycler view by id from an inflated source and
 * casts each to its type, and reset clears both fields again.
 */
package com.example.ecrbtb.mvp.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class ParameterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.detail.ParameterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_empyt, "field 'mTvEmpty'");
    target.mTvEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) view;
  }

  /**
   * Reached through ButterKnife.reset in the fragment's onDestroy, so the fragment keeps no view
   * references afterwards.
   */
  public static void reset(com.example.ecrbtb.mvp.detail.ParameterFragment target) {
    target.mTvEmpty = null;
    target.mRecycler = null;
  }
}
