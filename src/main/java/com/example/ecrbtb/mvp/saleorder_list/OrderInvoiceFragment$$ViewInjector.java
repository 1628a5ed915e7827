/*
 * Binds each view field of the invoice page to its layout view by resource id, and clears those
 * fields again. inject looks up seventeen views through the finder in the given source and casts
 * each one to its field's type. reset sets the same seventeen fields to null. A field added to or
 * removed from one method must be changed in the other too, or a reference would be left unbound
 * or never cleared.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class OrderInvoiceFragment$$ViewInjector {
  /**
   * Each view is fetched by id with findRequiredView. The string names the target field, so a view
   * missing from the layout is reported against that field. Each cast assumes the view at that id
   * has the field's type; otherwise a ClassCastException is thrown before later fields are bound.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment target, Object source) {
    target.mLayoutInvoiceInfo = (LinearLayout) finder.findRequiredView(source, R.id.invoice_info, "field 'mLayoutInvoiceInfo'");
    target.mTvInvoiceType = (TextView) finder.findRequiredView(source, R.id.invoice_type, "field 'mTvInvoiceType'");
    target.mLayoutCommonInvoice = (LinearLayout) finder.findRequiredView(source, R.id.common_invoice, "field 'mLayoutCommonInvoice'");
    target.mLayoutIncrementInvoice = (LinearLayout) finder.findRequiredView(source, R.id.increment_invoice, "field 'mLayoutIncrementInvoice'");
    target.mLayoutInvoiceCode = (LinearLayout) finder.findRequiredView(source, R.id.layout_invoice_code, "field 'mLayoutInvoiceCode'");
    target.mTvTitleType = (TextView) finder.findRequiredView(source, R.id.title_type, "field 'mTvTitleType'");
    target.mTvInvoiceTitle = (TextView) finder.findRequiredView(source, R.id.invoice_title, "field 'mTvInvoiceTitle'");
    target.mTvInvoiceCode = (TextView) finder.findRequiredView(source, R.id.invoice_code, "field 'mTvInvoiceCode'");
    target.mTvInvoiceContent = (TextView) finder.findRequiredView(source, R.id.invoice_content, "field 'mTvInvoiceContent'");
    target.mTvCompanyName = (TextView) finder.findRequiredView(source, R.id.company_name, "field 'mTvCompanyName'");
    target.mTvTaxCode = (TextView) finder.findRequiredView(source, R.id.tax_code, "field 'mTvTaxCode'");
    target.mTvRegisterAddress = (TextView) finder.findRequiredView(source, R.id.register_address, "field 'mTvRegisterAddress'");
    target.mTvRegisterPhone = (TextView) finder.findRequiredView(source, R.id.register_phone, "field 'mTvRegisterPhone'");
    target.mTvOpenBank = (TextView) finder.findRequiredView(source, R.id.open_bank, "field 'mTvOpenBank'");
    target.mTvBankAccount = (TextView) finder.findRequiredView(source, R.id.bank_account, "field 'mTvBankAccount'");
    target.mTvPostAddress = (TextView) finder.findRequiredView(source, R.id.post_address, "field 'mTvPostAddress'");
    target.mTvNoInvoice = (TextView) finder.findRequiredView(source, R.id.tv_no_invoice, "field 'mTvNoInvoice'");
  }

  /**
   * Drops every view reference that inject took, so the fragment no longer holds views from a
   * discarded layout. Until inject runs again, any fragment code that writes to these fields, such
   * as orderInvoiceSuccess, would throw NullPointerException.
   */
  public static void reset(com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment target) {
    target.mLayoutInvoiceInfo = null;
    target.mTvInvoiceType = null;
    target.mLayoutCommonInvoice = null;
    target.mLayoutIncrementInvoice = null;
    target.mLayoutInvoiceCode = null;
    target.mTvTitleType = null;
    target.mTvInvoiceTitle = null;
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
