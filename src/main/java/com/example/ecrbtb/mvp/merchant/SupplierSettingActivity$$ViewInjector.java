/*
 * Binds the supplier settings screen's widgets to the activity's fields: inject finds each
 * required view by id in the source through the finder, casts it and assigns it, and reset nulls
 * all seven fields.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class SupplierSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.SupplierSettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.simple_view, "field 'mSimpleView'");
    target.mSimpleView = (SquareDraweeView) view;
    // The view with id et_supplier_name is cast to TextView, so any TextView subclass in the
    // layout fits.
    view = finder.findRequiredView(source, R.id.et_supplier_name, "field 'mTvSupplierName'");
    target.mTvSupplierName = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_supplier_address, "field 'mEtSupplierAddress'");
    target.mEtSupplierAddress = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_supplier_intro, "field 'mEtSupplierIntro'");
    target.mEtSupplierIntro = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'");
    // The order of lookups does not matter; each assignment is independent of the others.
    target.mBtnSave = (Button) view;
  }

  /**
   * Drops the view references so they can be released with the activity's views.
   */
  public static void reset(com.example.ecrbtb.mvp.merchant.SupplierSettingActivity target) {
    target.mToolbar = null;
    target.mSimpleView = null;
    target.mTvSupplierName = null;
    target.mEtSupplierAddress = null;
    target.mEtSupplierIntro = null;
    target.mBtnCancel = null;
    target.mBtnSave = null;
  }
}
