/*
 * Connects OrderRetreatFragment's RecyclerView and its empty-placeholder text to the fragment's
 * fields through required lookups. reset sets both fields back to null.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderRetreatFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrderRetreatFragment target, Object source) {
    target.mRvRetreat = (RecyclerView) finder.findRequiredView(source, R.id.retrea_delivery, "field 'mRvRetreat'");
    target.mTvNoTvRetreat = (TextView) finder.findRequiredView(source, R.id.tv_no_retreat, "field 'mTvNoTvRetreat'");
  }

  public static void reset(OrderRetreatFragment target) {
    target.mRvRetreat = null;
    target.mTvNoTvRetreat = null;
  }
}
