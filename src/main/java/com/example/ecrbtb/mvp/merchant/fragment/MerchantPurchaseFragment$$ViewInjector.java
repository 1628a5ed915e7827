/*
 * Binds MerchantPurchaseFragment's grid to mGridView, failing with an error naming that field if
 * the layout lacks the gridview id. reset clears the binding again for onDestroy.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.widget.GridView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

/**
 * ButterKnife 视图注入类
 */
public class MerchantPurchaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MerchantPurchaseFragment target, Object source) {
    target.mGridView = (GridView) finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
  }

  public static void reset(MerchantPurchaseFragment target) {
    target.mGridView = null;
  }
}
