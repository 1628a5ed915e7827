/*
 * Binds the login layout's widgets to fields of a LoginActivity and sends every click to that
 * activity's single onClick method, which dispatches by view id. inject must run once the layout
 * exists in source; reset later clears the seven field references it assigned.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class LoginActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the given description when the id is
   * missing from the layout. The following cast assumes the layout declares that widget type.
   */
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_store_login, "field 'mTvStoreLogin' and method 'onClick'");
    target.mTvStoreLogin = (TextView) view;
    // DebouncingOnClickListener is ButterKnife's listener that drops rapid repeated clicks. Like
    // every handler here, it forwards the clicked view to target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_supplier_login, "field 'mTvSupplierLogin' and method 'onClick'");
    target.mTvSupplierLogin = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_account, "field 'mEtAccount'");
    target.mEtAccount = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.toggle_check, "field 'mCbToggle'");
    target.mCbToggle = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The privacy-policy and forgot-password views get only a click handler and no field, so reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_privacy_policy, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forgot_password, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only nulls the fields set by inject. The click listeners stay attached to the views
   * themselves.
   */
  public static void reset(LoginActivity target) {
    target.mTvStoreLogin = null;
    target.mTvSupplierLogin = null;
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mCbToggle = null;
    target.mBtnLogin = null;
    target.mTvRegister = null;
  }
}
