/*
 * Binds the change-password screen's views to the activity's fields. inject looks up the toolbar
 * and the three password inputs by id and fails if any of them is missing, while reset sets the
 * same four fields back to null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class StoreChangePassActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StoreChangePassActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mEtOldPass = (EditText) finder.findRequiredView(source, R.id.et_old_pass, "field 'mEtOldPass'");
    target.mEtNewPass = (EditText) finder.findRequiredView(source, R.id.et_new_pass, "field 'mEtNewPass'");
    target.mEtConfirmPass = (EditText) finder.findRequiredView(source, R.id.et_confirm_pass, "field 'mEtConfirmPass'");
  }

  /**
   * Dropping the view references lets the views of a destroyed activity be released.
   */
  public static void reset(StoreChangePassActivity target) {
    target.mToolbar = null;
    target.mEtOldPass = null;
    target.mEtNewPass = null;
    target.mEtConfirmPass = null;
  }
}
