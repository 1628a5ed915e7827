/*
 * Binds the daily-picture screen's toolbar and grid view to ShowOneDayOnePicsActivity's fields.
 * Each lookup is a required view cast to the field's type, and reset nulls both fields.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class ShowOneDayOnePicsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShowOneDayOnePicsActivity target, Object source) {
    View view;
    // A missing id makes this lookup fail, with the quoted field name in the error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (GridView) view;
  }

  public static void reset(ShowOneDayOnePicsActivity target) {
    target.mToolbar = null;
    target.mGridView = null;
  }
}
