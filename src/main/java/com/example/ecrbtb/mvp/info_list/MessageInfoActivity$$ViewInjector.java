/*
 * Binds the four views of MessageInfoActivity's layout to its fields by resource id, and reset
 * nulls the same four fields again; inject needs the layout to be in place already.
 */
package com.example.ecrbtb.mvp.info_list;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class MessageInfoActivity$$ViewInjector {
  /**
   * Each findRequiredView call gets the field description for its error report, and each result is
   * cast to that field's widget type.
   */
  public static void inject(ButterKnife.Finder finder, final MessageInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_addTime, "field 'mTvAddTime'");
    target.mTvAddTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = (TextView) view;
  }

  public static void reset(MessageInfoActivity target) {
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvAddTime = null;
    target.mTvContent = null;
  }
}
