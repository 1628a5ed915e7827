/*
 * Binds the sixteen view fields of GroupOrderInfoFragment to views in a given source using
 * ButterKnife's Finder, and clears them again. inject looks up each id with findRequiredView and
 * casts the result to TextView or LinearLayout, and reset sets each of those same fields to null.
 * inject has to run before the fragment's initData reads any field. After reset the fields stay
 * null until inject runs again.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class GroupOrderInfoFragment$$ViewInjector {
  /**
   * Each lookup passes the field's description string, which findRequiredView puts in the
   * exception it throws when the id is missing from source. A layout lacking, say, R.id.tax_amount
   * therefore fails here rather than later in initData. A widget of another class at one of these
   * ids throws ClassCastException on the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.grouporder_list.GroupOrderInfoFragment target, Object source) {
    target.mTvOrderName = (TextView) finder.findRequiredView(source, R.id.order_name, "field 'mTvOrderName'");
    target.mTvOrderNo = (TextView) finder.findRequiredView(source, R.id.order_no, "field 'mTvOrderNo'");
    target.mTvOrderType = (TextView) finder.findRequiredView(source, R.id.order_type, "field 'mTvOrderType'");
    target.mTvOrderPaystatus = (TextView) finder.findRequiredView(source, R.id.order_paystatus, "field 'mTvOrderPaystatus'");
    target.mTvOrderPaymode = (TextView) finder.findRequiredView(source, R.id.order_paymode, "field 'mTvOrderPaymode'");
    target.mTvOrderTime = (TextView) finder.findRequiredView(source, R.id.order_time, "field 'mTvOrderTime'");
    // paytime_info and earnest_retainage_info are cast to LinearLayout rather than TextView, so
    // the layout must use that class for them; initData only toggles their visibility.
    target.mLayoutOrderPaytime = (LinearLayout) finder.findRequiredView(source, R.id.paytime_info, "field 'mLayoutOrderPaytime'");
    target.mLayoutEarnestRetainage = (LinearLayout) finder.findRequiredView(source, R.id.earnest_retainage_info, "field 'mLayoutEarnestRetainage'");
    target.mTvOrderPaytime = (TextView) finder.findRequiredView(source, R.id.order_paytime, "field 'mTvOrderPaytime'");
    target.mTvOrderRemark = (TextView) finder.findRequiredView(source, R.id.order_remark, "field 'mTvOrderRemark'");
    target.mTvFreightAmount = (TextView) finder.findRequiredView(source, R.id.freight_amount, "field 'mTvFreightAmount'");
    target.mTvTaxAmount = (TextView) finder.findRequiredView(source, R.id.tax_amount, "field 'mTvTaxAmount'");
    target.mTvEarnestAmount = (TextView) finder.findRequiredView(source, R.id.earnest_amount, "field 'mTvEarnestAmount'");
    target.mTvRetainageAmount = (TextView) finder.findRequiredView(source, R.id.retainage_amount, "field 'mTvRetainageAmount'");
    target.mTvProductAmount = (TextView) finder.findRequiredView(source, R.id.product_amount, "field 'mTvProductAmount'");
    target.mTvOrderAmount = (TextView) finder.findRequiredView(source, R.id.order_amount, "field 'mTvOrderAmount'");
  }

  /**
   * Clears exactly the fields inject assigns, in the same order, so the fragment no longer holds
   * references to the views.
   */
  public static void reset(com.example.ecrbtb.mvp.grouporder_list.GroupOrderInfoFragment target) {
    target.mTvOrderName = null;
    target.mTvOrderNo = null;
    target.mTvOrderType = null;
    target.mTvOrderPaystatus = null;
    target.mTvOrderPaymode = null;
    target.mTvOrderTime = null;
    target.mLayoutOrderPaytime = null;
    target.mLayoutEarnestRetainage = null;
    target.mTvOrderPaytime = null;
    target.mTvOrderRemark = null;
    target.mTvFreightAmount = null;
    target.mTvTaxAmount = null;
    target.mTvEarnestAmount = null;
    target.mTvRetainageAmount = null;
    target.mTvProductAmount = null;
    target.mTvOrderAmount = null;
  }
}
