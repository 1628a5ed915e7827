/*
 * Binds the store settings screen's views to StoreSettingActivity fields. inject finds the
 * toolbar, a SquareDraweeView, the name and location labels and the phone and address inputs by
 * id, and reset sets the same six fields back to null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class StoreSettingActivity$$ViewInjector {
  /**
   * findRequiredView throws if an id is missing from the layout and names the quoted field in its
   * message, so a renamed view fails at binding time rather than on first use.
   */
  public static void inject(ButterKnife.Finder finder, final StoreSettingActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mSimpleView = (SquareDraweeView) finder.findRequiredView(source, R.id.simple_view, "field 'mSimpleView'");
    target.mTvStoreName = (TextView) finder.findRequiredView(source, R.id.tv_store_name, "field 'mTvStoreName'");
    target.mEtStoreTel = (EditText) finder.findRequiredView(source, R.id.et_store_tel, "field 'mEtStoreTel'");
    target.mTvStoreLocation = (TextView) finder.findRequiredView(source, R.id.tv_store_location, "field 'mTvStoreLocation'");
    target.mEtStoreAddress = (EditText) finder.findRequiredView(source, R.id.et_store_address, "field 'mEtStoreAddress'");
  }

  public static void reset(StoreSettingActivity target) {
    target.mToolbar = null;
    target.mSimpleView = null;
    target.mTvStoreName = null;
    target.mEtStoreTel = null;
    target.mTvStoreLocation = null;
    target.mEtStoreAddress = null;
  }
}
