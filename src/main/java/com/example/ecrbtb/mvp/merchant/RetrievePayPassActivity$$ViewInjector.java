/*
 * Binds each view of the retrieve-pay-password layout to the activity's package-private fields and
 * routes clicks on the code-request text, the validate button and the submit button to the
 * activity's single onClick method, which branches on view id. inject must run after the content
 * view exists and before any field is used. reset nulls the same fields afterwards so the activity
 * stops holding the views.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class RetrievePayPassActivity$$ViewInjector {
  /**
   * Source is whatever the finder searches for ids. Each required lookup throws with its
   * description text when the id is absent, so a layout missing any of these ids stops injection
   * at that lookup.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.merchant.RetrievePayPassActivity target, Object source) {
    View view;
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mFirstBar = (TextView) finder.findRequiredView(source, R.id.bar_first, "field 'mFirstBar'");
    target.mSecondBar = (TextView) finder.findRequiredView(source, R.id.bar_second, "field 'mSecondBar'");
    target.mThirdBar = (TextView) finder.findRequiredView(source, R.id.bar_third, "field 'mThirdBar'");
    // The two dividers stay plain Views because the activity only changes their background colour.
    target.mDivideFirst = finder.findRequiredView(source, R.id.divide_first_second, "field 'mDivideFirst'");
    target.mDivideSecond = finder.findRequiredView(source, R.id.divide_second_third, "field 'mDivideSecond'");
    target.mTvFirstBar = (TextView) finder.findRequiredView(source, R.id.tv_bar_first, "field 'mTvFirstBar'");
    target.mTvSecondBar = (TextView) finder.findRequiredView(source, R.id.tv_bar_second, "field 'mTvSecondBar'");
    target.mTvThirdBar = (TextView) finder.findRequiredView(source, R.id.tv_bar_third, "field 'mTvThirdBar'");
    target.mLayoutFirstStep = (LinearLayout) finder.findRequiredView(source, R.id.layout_first_step, "field 'mLayoutFirstStep'");
    target.mTvMobilePhone = (TextView) finder.findRequiredView(source, R.id.tv_mobile_phone, "field 'mTvMobilePhone'");
    target.mEtVerfiyCode = (EditText) finder.findRequiredView(source, R.id.et_verfiycode, "field 'mEtVerfiyCode'");
    // This view needs both a field and a listener, so it is fetched once into the local variable
    // and reused for both.
    view = finder.findRequiredView(source, R.id.tv_verfiycode, "field 'mTvVerfiyCode' and method 'onClick'");
    target.mTvVerfiyCode = (TextView) view;
    // All three listeners forward to the same target.onClick, which picks the action from the view
    // id. The debouncing base class drops rapid repeat clicks before they reach doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is declared final so the anonymous listeners can capture it.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_validate, "field 'mBtnValidate' and method 'onClick'");
    target.mBtnValidate = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mLayoutSecondStep = (LinearLayout) finder.findRequiredView(source, R.id.layout_second_step, "field 'mLayoutSecondStep'");
    target.mEtNewPassword = (EditText) finder.findRequiredView(source, R.id.et_new_password, "field 'mEtNewPassword'");
    target.mEtConfirmPassword = (EditText) finder.findRequiredView(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'");
    target.mCbNewToggle = (CheckBox) finder.findRequiredView(source, R.id.new_toggle_check, "field 'mCbNewToggle'");
    target.mCbConfirmToggle = (CheckBox) finder.findRequiredView(source, R.id.confirm_toggle_check, "field 'mCbConfirmToggle'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mLayoutThirdStep = (LinearLayout) finder.findRequiredView(source, R.id.layout_third_step, "field 'mLayoutThirdStep'");
  }

  /**
   * Clears every field that inject assigned. The click listeners are left attached to the views
   * themselves.
   */
  public static void reset(com.example.ecrbtb.mvp.merchant.RetrievePayPassActivity target) {
    target.mToolbar = null;
    target.mFirstBar = null;
    target.mSecondBar = null;
    target.mThirdBar = null;
    target.mDivideFirst = null;
    target.mDivideSecond = null;
    target.mTvFirstBar = null;
    target.mTvSecondBar = null;
    target.mTvThirdBar = null;
    target.mLayoutFirstStep = null;
    target.mTvMobilePhone = null;
    target.mEtVerfiyCode = null;
    target.mTvVerfiyCode = null;
    target.mBtnValidate = null;
    target.mLayoutSecondStep = null;
    target.mEtNewPassword = null;
    target.mEtConfirmPassword = null;
    target.mCbNewToggle = null;
    target.mCbConfirmToggle = null;
    target.mBtnSubmit = null;
    target.mLayoutThirdStep = null;
  }
}
