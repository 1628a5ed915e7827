/*
 * Binds the fragment's grid view from its layout by id, and nulls that field again on reset.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class MerchantSaleFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.fragment.MerchantSaleFragment target, Object source) {
    View view;
        // Throws, naming the field, when the layout has no gridview id.
        view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (GridView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.merchant.fragment.MerchantSaleFragment target) {
    target.mGridView = null;
  }
}
