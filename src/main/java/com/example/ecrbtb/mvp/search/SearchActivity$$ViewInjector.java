/*
 * Binds the search screen's views to the activity's fields and routes clicks on the search and
 * remove buttons to the activity's onClick. inject must run before those fields are read, and
 * reset clears them again, while the click listeners stay attached to the buttons.
 */
package com.example.ecrbtb.mvp.search;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.FlowLinearlayout;

public class SearchActivity$$ViewInjector {
  /**
   * Each lookup is a required lookup whose description string names the field or method, so a
   * layout missing one of these ids fails here rather than leaving a null field. Both buttons
   * share target.onClick, which tells them apart by view id.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.search.SearchActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field \'mToolbar\'");
    target.mEtSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field \'mEtSearch\'");
    target.mFlowLayoutHistory = (FlowLinearlayout) finder.findRequiredView(source, R.id.layout_history, "field \'mFlowLayoutHistory\'");
    finder.findRequiredView(source, R.id.btn_search, "method 'onClick'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
    finder.findRequiredView(source, R.id.btn_remove, "method 'onClick'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
  }

  /**
   * Only the three view fields are cleared; SearchActivity.onDestroy triggers this through
   * ButterKnife.reset.
   */
  public static void reset(com.example.ecrbtb.mvp.search.SearchActivity target) {
    target.mToolbar = null;
    target.mEtSearch = null;
    target.mFlowLayoutHistory = null;
  }
}
