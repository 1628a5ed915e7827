/*
 * Binds the views of a GroupOrderActivity layout into the activity's package-visible fields and
 * routes clicks on six of those views to the activity's single onClick(View). inject looks up each
 * id through the supplied ButterKnife.Finder against the source object and casts it to the field's
 * type. For clickable views it also attaches a DebouncingOnClickListener. reset nulls the same
 * fields afterwards, so inject must run before the activity reads any of them.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.NonScrollGridView;

public class GroupOrderActivity$$ViewInjector {
  /**
   * Every lookup here is required: the finder reports the quoted field or method description when
   * an id is missing from source. A layout lacking any of these ids therefore fails during inject
   * instead of leaving a null field behind.
   */
  public static void inject(ButterKnife.Finder finder, final GroupOrderActivity target, Object source) {
    // This one local is reused for each view that needs both a field assignment and a click
    // listener.
    View view;
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.btn_other_address, "field 'mBtnOtherAddress' and method 'onClick'");
    target.mBtnOtherAddress = (Button) view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession and forwards only the
    // first one to doClick. A double tap therefore runs the activity's handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          // All listeners forward to the same target.onClick, which switches on the view id. The
          // id of the clicked view is what selects the action.
          target.onClick(view);
        }
      });
    target.mGridPayMode = (NonScrollGridView) finder.findRequiredView(source, R.id.grid_pay_mode, "field 'mGridPayMode'");
    view = finder.findRequiredView(source, R.id.btn_no_need, "field 'mBtnNoNeed' and method 'onClick'");
    target.mBtnNoNeed = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onClick'");
    target.mBtnCommon = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_increment, "field 'mBtnIncrement' and method 'onClick'");
    target.mBtnIncrement = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    target.mLinearInvoice = (LinearLayout) finder.findRequiredView(source, R.id.linear_invoice, "field 'mLinearInvoice'");
    target.mLinearInvoiceType = (LinearLayout) finder.findRequiredView(source, R.id.linear_invoicetype, "field 'mLinearInvoiceType'");
    target.mRecyclerOrder = (RecyclerView) finder.findRequiredView(source, R.id.recycler_order, "field 'mRecyclerOrder'");
    target.mRadioGroupLogistics = (RadioGroup) finder.findRequiredView(source, R.id.radioGroup_logistics, "field 'mRadioGroupLogistics'");
    target.mRadioSelfExtraction = (RadioButton) finder.findRequiredView(source, R.id.radio_selfExtraction, "field 'mRadioSelfExtraction'");
    target.mRadioAddress = (RadioButton) finder.findRequiredView(source, R.id.radio_address, "field 'mRadioAddress'");
    target.mTvInvoice = (TextView) finder.findRequiredView(source, R.id.tv_invoice, "field 'mTvInvoice'");
    target.mEtRemark = (EditText) finder.findRequiredView(source, R.id.et_remark, "field 'mEtRemark'");
    target.mTvTotalPrice = (TextView) finder.findRequiredView(source, R.id.tv_total_price, "field 'mTvTotalPrice'");
    target.mTvFreight = (TextView) finder.findRequiredView(source, R.id.tv_freight, "field 'mTvFreight'");
    target.mTvTaxation = (TextView) finder.findRequiredView(source, R.id.tv_taxation, "field 'mTvTaxation'");
    target.mTvOrderPrice = (TextView) finder.findRequiredView(source, R.id.tv_order_price, "field 'mTvOrderPrice'");
    target.mTvEarnest = (TextView) finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvRetainage = (TextView) finder.findRequiredView(source, R.id.tv_retainage, "field 'mTvRetainage'");
    target.mLayoutEarnestRetainage = (LinearLayout) finder.findRequiredView(source, R.id.layout_earnest_retainage, "field 'mLayoutEarnestRetainage'");
    target.mTvCustomTips = (TextView) finder.findRequiredView(source, R.id.tv_custom_tips, "field 'mTvCustomTips'");
    target.mTvPayment = (TextView) finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    // tv_add_address gets only a click binding and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Clears exactly the 24 fields that inject assigned; the click listeners stay attached to the
   * views themselves.
   */
  public static void reset(GroupOrderActivity target) {
    target.mToolbar = null;
    target.mBtnOtherAddress = null;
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
    target.mEtRemark = null;
    target.mTvTotalPrice = null;
    target.mTvFreight = null;
    target.mTvTaxation = null;
    target.mTvOrderPrice = null;
    target.mTvEarnest = null;
    target.mTvRetainage = null;
    target.mLayoutEarnestRetainage = null;
    target.mTvCustomTips = null;
    target.mTvPayment = null;
    target.mTvCommit = null;
  }
}
