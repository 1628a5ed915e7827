/*
 * Binds the order screen's views to fields of an OrderActivity and sends taps on its clickable
 * views to the activity's single onClick method. inject must run after the layout exists in
 * source, because each lookup fails when its id is missing. reset undoes the field assignments so
 * the activity stops holding the views. Both methods are static and keep no state of their own.
 */
package com.example.ecrbtb.mvp.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

public class OrderActivity$$ViewInjector {
  /**
   * Looks up each view by id in source through finder and stores it in the matching field of
   * target. findRequiredView fails with the given description when an id is not found. A layout
   * that lacks any of these ids therefore stops injection at that view, and every later field
   * stays unset.
   */
  public static void inject(ButterKnife.Finder finder, final OrderActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // Holds each view that is both kept in a field and given a click listener, reused for one such
    // view after another.
    View view;
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself after
    // the previous one, so a fast double tap reaches onClick once. target is final so this inner
    // class can call back into it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    target.mTv = (TextView) finder.findRequiredView(source, R.id.tv, "field 'mTv'");
    // The layout element with this id must be a NonScrollGridView, or this cast throws
    // ClassCastException.
    target.mGridPayMode = (NonScrollGridView) finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    view = finder.findRequiredView(source, R.id.btn_no_need, "field 'mBtnNoNeed' and method 'onClick'");
    target.mBtnNoNeed = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    target.mLinearInvoice = (LinearLayout) finder.findRequiredView(source, R.id.linear_invoice, "field 'mLinearInvoice'");
    target.mLinearInvoiceType = (LinearLayout) finder.findRequiredView(source, R.id.linear_invoicetype, "field 'mLinearInvoiceType'");
    target.mRecyclerOrder = (RecyclerView) finder.findRequiredView(source, R.id.recycler_order, "field 'mRecyclerOrder'");
    target.mRadioGroupLogistics = (RadioGroup) finder.findRequiredView(source, R.id.radioGroup_logistics, "field 'mRadioGroupLogistics'");
    target.mRadioSelfExtraction = (RadioButton) finder.findRequiredView(source, R.id.radio_selfExtraction, "field 'mRadioSelfExtraction'");
    target.mRadioAddress = (RadioButton) finder.findRequiredView(source, R.id.radio_address, "field 'mRadioAddress'");
    target.mTvInvoice = (TextView) finder.findRequiredView(source, R.id.tv_invoice, "field 'mTvInvoice'");
    target.mCouponLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_coupons, "field 'mCouponLayout'");
    target.mCouponAmountLayout = (LinearLayout) finder.findRequiredView(source, R.id.linear_coupons_amount, "field 'mCouponAmountLayout'");
    target.mTvCoupons = (TextView) finder.findRequiredView(source, R.id.tv_coupons, "field 'mTvCoupons'");
    target.mTvCouponAmount = (TextView) finder.findRequiredView(source, R.id.tv_coupons_amount, "field 'mTvCouponAmount'");
    target.mEtRemark = (EditText) finder.findRequiredView(source, R.id.et_remarks, "field 'mEtRemark'");
    target.mTvTotalPrice = (TextView) finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mLayoutTotalFreight = (LinearLayout) finder.findRequiredView(source, R.id.layout_total_freight, "field 'mLayoutTotalFreight'");
    target.mTvTotalFreight = (TextView) finder.findRequiredView(source, R.id.tv_total_freight, "field 'mTvTotalFreight'");
    target.mTvDiscountPrice = (TextView) finder.findRequiredView(source, R.id.tv_discount_price, "field 'mTvDiscountPrice'");
    target.mTvDiscountTax = (TextView) finder.findRequiredView(source, R.id.tv_discount_tax, "field 'mTvDiscountTax'");
    target.mLayoutIntegral = (RelativeLayout) finder.findRequiredView(source, R.id.layout_integral, "field 'mLayoutIntegral'");
    target.mTvIntegral = (TextView) finder.findRequiredView(source, R.id.tv_integral, "field 'mTvIntegral'");
    target.mTvIntegralPrice = (TextView) finder.findRequiredView(source, R.id.tv_integralPrice, "field 'mTvIntegralPrice'");
    target.mCbIntegral = (CheckBox) finder.findRequiredView(source, R.id.cb_integral, "field 'mCbIntegral'");
    target.mLayoutUseIntegral = (LinearLayout) finder.findRequiredView(source, R.id.layout_useIntegral, "field 'mLayoutUseIntegral'");
    target.mEtUseIntegral = (EditText) finder.findRequiredView(source, R.id.et_integral, "field 'mEtUseIntegral'");
    target.mTvAccountIntegral = (TextView) finder.findRequiredView(source, R.id.tv_accountIntegral, "field 'mTvAccountIntegral'");
    target.mTvPayment = (TextView) finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
    // The commit text view is wired like the buttons. Its taps reach the same onClick, which tells
    // all these views apart only by view id.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    // This view only gets a click listener and is kept in no field, so reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
  }

  /**
   * Sets to null every field that inject assigned, so the activity drops its references to the
   * views. Click listeners stay attached to the views themselves. The fields must not be used
   * again until inject runs.
   */
  public static void reset(OrderActivity target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
    target.mTv = null;
    target.mGridPayMode = null;
    target.mBtnNoNeed = null;
    target.mBtnCommon = null;
    target.mBtnIncrement = null;
    target.mLinearInvoice = null;
    target.mLinearInvoiceType = null;
    target.mRecyclerOrder = null;
    target.mRadioGroupLogistics = null;
    target.mRadioSelfExtraction = null;
    target.mRadioAddress = null;
    target.mTvInvoice = null;
    target.mCouponLayout = null;
    target.mCouponAmountLayout = null;
    target.mTvCoupons = null;
    target.mTvCouponAmount = null;
    target.mEtRemark = null;
    target.mTvTotalPrice = null;
    target.mLayoutTotalFreight = null;
    target.mTvTotalFreight = null;
    target.mTvDiscountPrice = null;
    target.mTvDiscountTax = null;
    target.mLayoutIntegral = null;
    target.mTvIntegral = null;
    target.mTvIntegralPrice = null;
    target.mCbIntegral = null;
    target.mLayoutUseIntegral = null;
    target.mEtUseIntegral = null;
    target.mTvAccountIntegral = null;
    target.mTvPayment = null;
    target.mTvCommit = null;
  }
}
