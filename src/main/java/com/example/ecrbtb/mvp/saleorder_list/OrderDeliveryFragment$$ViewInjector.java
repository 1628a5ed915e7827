/*
 * Binds the empty-state label and the delivery RecyclerView of OrderDeliveryFragment by resource
 * id, and nulls both in reset. The fragment's initView and orderDeliverySuccess use these fields,
 * so inject must run before either of them.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderDeliveryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment target, Object source) {
    target.mTvNoDelivery = (TextView) finder.findRequiredView(source, R.id.tv_no_delivery, "field 'mTvNoDelivery'");
    target.mRvDelivery = (RecyclerView) finder.findRequiredView(source, R.id.recycler_delivery, "field 'mRvDelivery'");
  }

  public static void reset(com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment target) {
    target.mTvNoDelivery = null;
    target.mRvDelivery = null;
  }
}
