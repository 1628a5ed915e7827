/*
 * Binds the log page's list and empty-message views to fields of OrderLogFragment by resource id;
 * reset clears both fields again.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderLogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.OrderLogFragment target, Object source) {
    target.mRvLogInfo = (RecyclerView) finder.findRequiredView(source, R.id.recycler_log, "field 'mRvLogInfo'");
    target.mTvNoLogInfo = (TextView) finder.findRequiredView(source, R.id.tv_no_log, "field 'mTvNoLogInfo'");
  }

  /**
   * Clears both references taken by inject, so they must be bound again before use.
   */
  public static void reset(com.example.ecrbtb.mvp.saleorder_list.OrderLogFragment target) {
    target.mRvLogInfo = null;
    target.mTvNoLogInfo = null;
  }
}
