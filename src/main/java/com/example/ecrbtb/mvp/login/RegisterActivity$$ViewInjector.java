/*
 * Binds the view fields of RegisterActivity from a layout source and routes the clicks of four of
 * those views to the activity's single onClick method. reset clears the same twelve fields that
 * inject sets.
 */
package com.example.ecrbtb.mvp.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

/**
 * The static inject and reset methods work on a target whose fields are package-private, so this
 * class must stay in the same package as RegisterActivity.
 */
public class RegisterActivity$$ViewInjector {
  /**
   * findRequiredView looks up each id in source and fails with an error naming the quoted field if
   * the view is absent. Every field is therefore non-null once inject returns.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.login.RegisterActivity target, Object source) {
    target.mLayoutInviteCode = (RelativeLayout) finder.findRequiredView(source, R.id.layout_invite_code, "field 'mLayoutInviteCode'");
    target.mEtInviteCode = (EditText) finder.findRequiredView(source, R.id.et_invite_code, "field 'mEtInviteCode'");
    target.mEtCompanyName = (EditText) finder.findRequiredView(source, R.id.et_company_name, "field 'mEtCompanyName'");
    target.mEtMobilePhone = (EditText) finder.findRequiredView(source, R.id.et_mobile_phone, "field 'mEtMobilePhone'");
    target.mEtVerfiyCode = (EditText) finder.findRequiredView(source, R.id.et_verfiycode, "field 'mEtVerfiyCode'");
    target.mEtPassword = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    // A single local is reused for the four clickable views, so each one is cast and given its
    // listener before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_verfiycode, "field 'mTvVerfiyCode' and method 'onClick'");
    target.mTvVerfiyCode = (TextView) view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // handled. This guards against double registration or a double code request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    target.mCbArgee = (CheckBox) finder.findRequiredView(source, R.id.agree_check, "field 'mCbArgee'");
    view = finder.findRequiredView(source, R.id.tv_terms_service, "field 'mTvTerms' and method 'onClick'");
    target.mTvTerms = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    target.mCbToggle = (CheckBox) finder.findRequiredView(source, R.id.toggle_check, "field 'mCbToggle'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_account_login, "field 'mTvAccountLogin' and method 'onClick'");
    target.mTvAccountLogin = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Only the field references are cleared here. The click listeners set on the views stay attached
   * to those views.
   */
  public static void reset(com.example.ecrbtb.mvp.login.RegisterActivity target) {
    target.mLayoutInviteCode = null;
    target.mEtInviteCode = null;
    target.mEtCompanyName = null;
    target.mEtMobilePhone = null;
    target.mEtVerfiyCode = null;
    target.mEtPassword = null;
    target.mTvVerfiyCode = null;
    target.mCbArgee = null;
    target.mTvTerms = null;
    target.mCbToggle = null;
    target.mBtnRegister = null;
    target.mTvAccountLogin = null;
  }
}
