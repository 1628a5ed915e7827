/*
 * Binds the three view fields of LogisticsTrackingActivity by resource id through ButterKnife's
 * Finder, and clears them again in reset. The activity's initView reads mToolbar directly, so
 * inject has to run first.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class LogisticsTrackingActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, so
   * a layout change surfaces here rather than as a later null dereference.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.LogisticsTrackingActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mTvCourierCompany = (TextView) finder.findRequiredView(source, R.id.tv_courier_company, "field 'mTvCourierCompany'");
    target.mTvCourierNumber = (TextView) finder.findRequiredView(source, R.id.tv_courier_number, "field 'mTvCourierNumber'");
  }

  /**
   * Nulling the fields drops the activity's references to views of a layout that is going away.
   */
  public static void reset(com.example.ecrbtb.mvp.saleorder_list.LogisticsTrackingActivity target) {
    target.mToolbar = null;
    target.mTvCourierCompany = null;
    target.mTvCourierNumber = null;
  }
}
