/*
 * Binds the seventeen view fields of GroupOrderInvoiceFragment to views in a given source using
 * ButterKnife's Finder, and clears them again. inject looks up each id with findRequiredView and
 * casts the result to LinearLayout or TextView, and reset nulls each of the same fields. The
 * fragment's initData writes to these fields, so inject must run first.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class GroupOrderInvoiceFragment$$ViewInjector {
  /**
   * A missing id makes findRequiredView throw with the field description passed here. A widget of
   * another class at that id throws ClassCastException on the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.grouporder_list.GroupOrderInvoiceFragment target, Object source) {
    target.mLayoutInvoiceInfo = (LinearLayout) finder.findRequiredView(source, R.id.invoice_info, "field 'mLayoutInvoiceInfo'");
    target.mTvInvoiceType = (TextView) finder.findRequiredView(source, R.id.invoice_type, "field 'mTvInvoiceType'");
    target.mLayoutCommonInvoice = (LinearLayout) finder.findRequiredView(source, R.id.common_invoice, "field 'mLayoutCommonInvoice'");
    target.mLayoutIncrementInvoice = (LinearLayout) finder.findRequiredView(source, R.id.increment_invoice, "field 'mLayoutIncrementInvoice'");
    target.mTvTitleType = (TextView) finder.findRequiredView(source, R.id.title_type, "field 'mTvTitleType'");
    target.mTvInvoiceTitle = (TextView) finder.findRequiredView(source, R.id.invoice_title, "field 'mTvInvoiceTitle'");
    // layout_invoice_code is the row that initData hides for individual invoice titles, so it is
    // bound as a LinearLayout separately from invoice_code's TextView.
    target.mLayoutInvoiceCode = (LinearLayout) finder.findRequiredView(source, R.id.layout_invoice_code, "field 'mLayoutInvoiceCode'");
    target.mTvInvoiceCode = (TextView) finder.findRequiredView(source, R.id.invoice_code, "field 'mTvInvoiceCode'");
    target.mTvInvoiceContent = (TextView) finder.findRequiredView(source, R.id.invoice_content, "field 'mTvInvoiceContent'");
    target.mTvCompanyName = (TextView) finder.findRequiredView(source, R.id.company_name, "field 'mTvCompanyName'");
    target.mTvTaxCode = (TextView) finder.findRequiredView(source, R.id.tax_code, "field 'mTvTaxCode'");
    target.mTvRegisterAddress = (TextView) finder.findRequiredView(source, R.id.register_address, "field 'mTvRegisterAddress'");
    target.mTvRegisterPhone = (TextView) finder.findRequiredView(source, R.id.register_phone, "field 'mTvRegisterPhone'");
    target.mTvOpenBank = (TextView) finder.findRequiredView(source, R.id.open_bank, "field 'mTvOpenBank'");
    target.mTvBankAccount = (TextView) finder.findRequiredView(source, R.id.bank_account, "field 'mTvBankAccount'");
    target.mTvPostAddress = (TextView) finder.findRequiredView(source, R.id.post_address, "field 'mTvPostAddress'");
    // tv_no_invoice takes the place of invoice_info when initData has no invoice details to
    // display.
    target.mTvNoInvoice = (TextView) finder.findRequiredView(source, R.id.tv_no_invoice, "field 'mTvNoInvoice'");
  }

  /**
   * Mirrors inject field for field, so the fragment is left holding no view references.
   */
  public static void reset(com.example.ecrbtb.mvp.grouporder_list.GroupOrderInvoiceFragment target) {
    target.mLayoutInvoiceInfo = null;
    target.mTvInvoiceType = null;
    target.mLayoutCommonInvoice = null;
    target.mLayoutIncrementInvoice = null;
    target.mTvTitleType = null;
    target.mTvInvoiceTitle = null;
    target.mLayoutInvoiceCode = null;
    target.mTvInvoiceCode = null;
    target.mTvInvoiceContent = null;
    target.mTvCompanyName = null;
    target.mTvTaxCode = null;
    target.mTvRegisterAddress = null;
    target.mTvRegisterPhone = null;
    target.mTvOpenBank = null;
    target.mTvBankAccount = null;
    target.mTvPostAddress = null;
    target.mTvNoInvoice = null;
  }
}
