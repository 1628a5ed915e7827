/*
 * Connects the views of OrderReceiveRefundFragment's layout to its package-private fields, and
 * clears them again. inject looks up each id in source through the ButterKnife Finder, casts the
 * view to LinearLayout or TextView, and assigns it to the matching field. reset sets those same
 * fields to null. The layout must already hold every id before inject runs, because each lookup is
 * required.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderReceiveRefundFragment$$ViewInjector {
  /**
   * source is the object whose views are searched, usually the inflated root view. Each quoted
   * field name goes into the failure message that findRequiredView raises when an id is absent, so
   * one missing id in the layout stops the whole binding.
   */
  public static void inject(ButterKnife.Finder finder, final OrderReceiveRefundFragment target, Object source) {
    // income_info and refund_info are bound as LinearLayout containers. The fragment shows or
    // hides them as whole sections, while the tv_no_collect and tv_no_refund texts act as their
    // placeholders.
    target.mTvIncomeInfo = (LinearLayout) finder.findRequiredView(source, R.id.income_info, "field 'mTvIncomeInfo'");
    target.mTvPaymentSerial = (TextView) finder.findRequiredView(source, R.id.payment_serial, "field 'mTvPaymentSerial'");
    target.mTvIncomeAmount = (TextView) finder.findRequiredView(source, R.id.income_amount, "field 'mTvIncomeAmount'");
    target.mTvPaymentMode = (TextView) finder.findRequiredView(source, R.id.payment_mode, "field 'mTvPaymentMode'");
    target.mTvPaymentTime = (TextView) finder.findRequiredView(source, R.id.payment_time, "field 'mTvPaymentTime'");
    target.mTvPaymentPayer = (TextView) finder.findRequiredView(source, R.id.payment_payer, "field 'mTvPaymentPayer'");
    target.mTvPaymentAccount = (TextView) finder.findRequiredView(source, R.id.payment_account, "field 'mTvPaymentAccount'");
    target.mTvIncomeBank = (TextView) finder.findRequiredView(source, R.id.income_bank, "field 'mTvIncomeBank'");
    target.mTvIncomeRemark = (TextView) finder.findRequiredView(source, R.id.income_remark, "field 'mTvIncomeRemark'");
    target.mTvNoCollect = (TextView) finder.findRequiredView(source, R.id.tv_no_collect, "field 'mTvNoCollect'");
    target.mTvRefundInfo = (LinearLayout) finder.findRequiredView(source, R.id.refund_info, "field 'mTvRefundInfo'");
    target.mTvRefundNo = (TextView) finder.findRequiredView(source, R.id.refund_no, "field 'mTvRefundNo'");
    target.mTvRefundAmount = (TextView) finder.findRequiredView(source, R.id.refund_amount, "field 'mTvRefundAmount'");
    target.mTvRefundTime = (TextView) finder.findRequiredView(source, R.id.refund_time, "field 'mTvRefundTime'");
    // layout_bank_info wraps the three refund bank text views. The fragment hides this wrapper as
    // a block when a refund does not go to a bank card.
    target.mLayoutBankInfo = (LinearLayout) finder.findRequiredView(source, R.id.layout_bank_info, "field 'mLayoutBankInfo'");
    target.mTvRefundAccount = (TextView) finder.findRequiredView(source, R.id.refund_account, "field 'mTvRefundAccount'");
    target.mTvRefundBank = (TextView) finder.findRequiredView(source, R.id.refund_bank, "field 'mTvRefundBank'");
    target.mTvRefundBankNo = (TextView) finder.findRequiredView(source, R.id.refund_bank_no, "field 'mTvRefundBankNo'");
    target.mTvRefundMode = (TextView) finder.findRequiredView(source, R.id.refund_mode, "field 'mTvRefundMode'");
    target.mTvRefundStatus = (TextView) finder.findRequiredView(source, R.id.refund_status, "field 'mTvRefundStatus'");
    target.mTvRefundRemark = (TextView) finder.findRequiredView(source, R.id.refund_remark, "field 'mTvRefundRemark'");
    target.mTvNoRefund = (TextView) finder.findRequiredView(source, R.id.tv_no_refund, "field 'mTvNoRefund'");
  }

  /**
   * After reset, any fragment code that still touches these fields meets null. The list of fields
   * here must match the assignments in inject one for one.
   */
  public static void reset(OrderReceiveRefundFragment target) {
    target.mTvIncomeInfo = null;
    target.mTvPaymentSerial = null;
    target.mTvIncomeAmount = null;
    target.mTvPaymentMode = null;
    target.mTvPaymentTime = null;
    target.mTvPaymentPayer = null;
    target.mTvPaymentAccount = null;
    target.mTvIncomeBank = null;
    target.mTvIncomeRemark = null;
    target.mTvNoCollect = null;
    target.mTvRefundInfo = null;
    target.mTvRefundNo = null;
    target.mTvRefundAmount = null;
    target.mTvRefundTime = null;
    target.mLayoutBankInfo = null;
    target.mTvRefundAccount = null;
    target.mTvRefundBank = null;
    target.mTvRefundBankNo = null;
    target.mTvRefundMode = null;
    target.mTvRefundStatus = null;
    target.mTvRefundRemark = null;
    target.mTvNoRefund = null;
  }
}
