/*
 * Binds the order-detail screen's views to its fields and wires its action buttons. inject looks
 * up each view by id under the given source, casts it to the field's type and stores it on the
 * target activity. The seven action buttons also get a click listener that forwards to the
 * activity's single onClick, which tells them apart by view id. reset nulls the same fields so the
 * activity no longer holds view references. inject must run after the layout has been inflated,
 * since every lookup is required.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

/**
 * Holds only static methods; the activity's fields have no access modifier, so this class in the
 * same package can assign them directly.
 */
public class SupplierOrderDetailActivity$$ViewInjector {
  /**
   * finder decides how views are found in source. The description string passed with each lookup
   * only names the field, and the method for buttons, in the error findRequiredView raises when an
   * id is not found. Such an error stops the binding at that point, so the fields after it are
   * never set.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity target, Object source) {
    target.mToolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mLayoutPayStatus = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_pay_status, "field 'mLayoutPayStatus'");
    target.mTvOrderPayables = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_payables, "field 'mTvOrderPayables'");
    target.mLayoutOrderStatus = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_order_status, "field 'mLayoutOrderStatus'");
    target.mTvOrderStatus = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
    target.mTvCancelReason = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_cancelreason, "field 'mTvCancelReason'");
    target.mTvSelfExtraction = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_selfExtraction, "field 'mTvSelfExtraction'");
    target.mLayoutAddressee = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
    target.mTvRecipient = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
    target.mTvPhone = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvAddressee = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
    target.mRvProduct = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mLayoutOrder = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
    target.mLayoutInvoice = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.invoice_layout, "field 'mLayoutInvoice'");
    target.mTabOrder = (android.support.design.widget.TabLayout) finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
    target.mViewPagerOrder = (com.example.ecrbtb.widget.CustomViewPager) finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
    target.mTabInvoice = (android.support.design.widget.TabLayout) finder.findRequiredView(source, R.id.invoice_tab, "field 'mTabInvoice'");
    target.mViewPagerInvoice = (com.example.ecrbtb.widget.CustomViewPager) finder.findRequiredView(source, R.id.invoice_viewpager, "field 'mViewPagerInvoice'");
    target.mLayoutBottomBtn = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
    // One local is reused for each button because the found view is both stored in its field and
    // given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.btn_confirm_deliver, "field 'mBtnConfirmDeliver' and method 'onClick'");
    target.mBtnConfirmDeliver = (android.widget.Button) view;
    // DebouncingOnClickListener drops clicks that come in quick succession after one it has
    // accepted, so a double tap does not open two dialogs or send two requests. doClick then hands
    // the view on.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All seven buttons share this target, so the activity's onClick must switch on p0's id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel_order, "field 'mBtnCancelOrder' and method 'onClick'");
    target.mBtnCancelOrder = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_adjust_price, "field 'mBtnAdjustPrice' and method 'onClick'");
    target.mBtnAdjustPrice = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cashier, "field 'mBtnCashier' and method 'onClick'");
    target.mBtnCashier = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_receiving, "field 'mBtnReceiving' and method 'onClick'");
    target.mBtnReceiving = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_account, "field 'mBtnAccount' and method 'onClick'");
    target.mBtnAccount = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_audit_cancel, "field 'mBtnAuditCancel' and method 'onClick'");
    target.mBtnAuditCancel = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared. The click listeners set in inject stay on the views, and calling
   * this before inject just writes nulls.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity target) {
    target.mToolbar = null;
    target.mLayoutPayStatus = null;
    target.mTvOrderPayables = null;
    target.mLayoutOrderStatus = null;
    target.mTvOrderStatus = null;
    target.mTvCancelReason = null;
    target.mTvSelfExtraction = null;
    target.mLayoutAddressee = null;
    target.mTvRecipient = null;
    target.mTvPhone = null;
    target.mTvAddressee = null;
    target.mRvProduct = null;
    target.mLayoutOrder = null;
    target.mLayoutInvoice = null;
    target.mTabOrder = null;
    target.mViewPagerOrder = null;
    target.mTabInvoice = null;
    target.mViewPagerInvoice = null;
    target.mLayoutBottomBtn = null;
    target.mBtnConfirmDeliver = null;
    target.mBtnCancelOrder = null;
    target.mBtnAdjustPrice = null;
    target.mBtnCashier = null;
    target.mBtnReceiving = null;
    target.mBtnAccount = null;
    target.mBtnAuditCancel = null;
  }
}
