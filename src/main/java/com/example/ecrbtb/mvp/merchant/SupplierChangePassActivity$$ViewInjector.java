/*
 * Binds the change-password screen's widgets to the activity's fields: inject looks up each view
 * by id in the source through the finder, casts it and stores it in the matching field, and reset
 * sets the same six fields back to null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class SupplierChangePassActivity$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails here rather than leaving a null field; the
   * quoted string names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.SupplierChangePassActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.et_old_pass, "field 'mEtOldPaSS'");
    target.mEtOldPaSS = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_new_pass, "field 'mEtNewPass'");
    target.mEtNewPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_confirm_pass, "field 'mEtConfirmPass'");
    target.mEtConfirmPass = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'");
    target.mBtnSave = (Button) view;
  }

  /**
   * Clears every field inject filled so the activity no longer keeps the views.
   */
  public static void reset(com.example.ecrbtb.mvp.merchant.SupplierChangePassActivity target) {
    target.mToolbar = null;
    target.mEtOldPaSS = null;
    target.mEtNewPass = null;
    target.mEtConfirmPass = null;
    target.mBtnCancel = null;
    target.mBtnSave = null;
  }
}
