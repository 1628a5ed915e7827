/*
 * Binds the order confirmation screen's views to the fields of GenOrderActivity and sends their
 * clicks to a single handler. inject looks up each view by resource id through the ButterKnife
 * Finder, casts it to the field's widget type and stores it in the target. Nine of the views also
 * get a DebouncingOnClickListener that forwards the click to target.onClick. reset sets the 35
 * view fields back to null, so it belongs after inject; GenOrderActivity.onDestroy reaches it by
 * calling ButterKnife.reset on itself.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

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

/**
 * All members are static and the class keeps no state of its own; every result is written into the
 * target that the caller passes in.
 */
public class GenOrderActivity$$ViewInjector {
  /**
   * source is the object searched for each id, and target receives the fields. The description
   * string passed with each lookup names the binding in the error raised when a required id is
   * absent from the layout. Each cast must match the layout's widget type, or inject fails with a
   * ClassCastException before the remaining fields are set.
   */
  public static void inject(ButterKnife.Finder finder, final GenOrderActivity target, Object source) {
    View view;
    // The local view is reused for every lookup, so each cast reads the view found by the lookup
    // on the line just before it.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is passed through unchanged so that GenOrderActivity.onClick can
          // switch on its id. This is how all nine listeners share one handler.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    // The field is typed as the project's NonScrollGridView, so the layout must use that class for
    // grid_pay_mode and not a plain GridView.
    target.mGridPayMode = (NonScrollGridView) view;
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linear_discounttype, "field 'mLinearDiscountType'");
    target.mLinearDiscountType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linear_discount_rate, "field 'mLinearDiscountRate'");
    target.mLinearDiscountRate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_discount_rate, "field 'mTvDiscountRate'");
    target.mTvDiscountRate = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_discount_rate, "field 'mEtDiscountRate'");
    target.mEtDiscountRate = (EditText) view;
    view = finder.findRequiredView(source, R.id.linear_invoice, "field 'mLinearInvoice'");
    target.mLinearInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.linear_invoicetype, "field 'mLinearInvoiceType'");
    target.mLinearInvoiceType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_order, "field 'mRecyclerOrder'");
    target.mRecyclerOrder = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.radioGroup_logistics, "field 'mRadioGroupLogistics'");
    target.mRadioGroupLogistics = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.radio_selfExtraction, "field 'mRadioSelfExtraction'");
    target.mRadioSelfExtraction = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_address, "field 'mRadioAddress'");
    target.mRadioAddress = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_invoice, "field 'mTvInvoice'");
    target.mTvInvoice = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_coupons, "field 'mCouponLayout'");
    target.mCouponLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.linear_coupons_amount, "field 'mCouponAmountLayout'");
    target.mCouponAmountLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_coupons, "field 'mTvCoupons'");
    target.mTvCoupons = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_coupons_amount, "field 'mTvCouponAmount'");
    target.mTvCouponAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_remarks, "field 'mEtRemark'");
    target.mEtRemark = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_total_freight, "field 'mLayoutTotalFreight'");
    target.mLayoutTotalFreight = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_total_freight, "field 'mTvTotalFreight'");
    target.mTvTotalFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_price, "field 'mTvDiscountPrice'");
    target.mTvDiscountPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_discount_tax, "field 'mTvDiscountTax'");
    target.mTvDiscountTax = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_integral, "field 'mLayoutIntegral'");
    target.mLayoutIntegral = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_integral, "field 'mTvIntegral'");
    target.mTvIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_integralPrice, "field 'mTvIntegralPrice'");
    target.mTvIntegralPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.cb_integral, "field 'mCbIntegral'");
    target.mCbIntegral = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.layout_useIntegral, "field 'mLayoutUseIntegral'");
    target.mLayoutUseIntegral = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_integral, "field 'mEtUseIntegral'");
    target.mEtUseIntegral = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_accountIntegral, "field 'mTvAccountIntegral'");
    target.mTvAccountIntegral = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
    target.mTvPayment = (TextView) view;
    // tv_commit is both kept in a field and given a click listener. The field lets the activity
    // relabel the view and turn clicking off while an order is being submitted.
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) view;
    // The debounce matters most here, because every click on this view builds an order and passes
    // it to the presenter for submission.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This view and the four after it are bound for clicks only. No field holds them, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_no_need, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_no_discount, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_discount, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sale, "method 'onClick'");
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
   * Clears the same 35 fields that inject set, in the same order. The click listeners stay
   * attached to the views themselves, because only the activity's references are dropped.
   */
  public static void reset(GenOrderActivity target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
    target.mGridPayMode = null;
    target.mBtnCommon = null;
    target.mBtnIncrement = null;
    target.mLinearDiscountType = null;
    target.mLinearDiscountRate = null;
    target.mTvDiscountRate = null;
    target.mEtDiscountRate = null;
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
