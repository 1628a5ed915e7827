/*
 * Binds ChangePayPassActivity's toolbar, four password fields, and the cancel and save buttons.
 * inject finds each required view by id in source and assigns it to the matching field, and reset
 * sets the same seven fields back to null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class ChangePayPassActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePayPassActivity target, Object source) {
    // Each findRequiredView call gets the field name, which describes the field when its id is
    // missing from the layout.
    target.mToolbar = ((Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"));
    target.mEtLoginPass = ((EditText) finder.findRequiredView(source, R.id.et_login_pass, "field 'mEtLoginPass'"));
    target.mEtOldPayPass = ((EditText) finder.findRequiredView(source, R.id.et_old_paypass, "field 'mEtOldPayPass'"));
    target.mEtNewPayPass = ((EditText) finder.findRequiredView(source, R.id.et_new_paypass, "field 'mEtNewPayPass'"));
    target.mEtConfirmPayPass = ((EditText) finder.findRequiredView(source, R.id.et_confirm_paypass, "field 'mEtConfirmPayPass'"));
    target.mBtnCancel = ((Button) finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'"));
    target.mBtnSave = ((Button) finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'"));
  }

  public static void reset(ChangePayPassActivity target) {
    target.mToolbar = null;
    target.mEtLoginPass = null;
    target.mEtOldPayPass = null;
    target.mEtNewPayPass = null;
    target.mEtConfirmPayPass = null;
    target.mBtnCancel = null;
    target.mBtnSave = null;
  }
}
