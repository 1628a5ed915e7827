/*
 * Binds the views of BuyOrderDetailActivity's layout to that activity's fields, wires three of its
 * buttons to its onClick, and can clear those fields again. inject looks up each id in source
 * through the given finder, casts the view to the field's type and stores it on target. For the
 * edit-recipient, commit-order and payment buttons it also installs a listener that forwards the
 * clicked view to target.onClick, which tells them apart by id. reset nulls every field that
 * inject set, so inject must run before the fields are used, and reset runs once the views are no
 * longer needed.
 */
package com.example.ecrbtb.mvp.buyorder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class BuyOrderDetailActivity$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing from source, and the string passed with each
   * lookup names the field, and the method where there is one, for that error. A cast also fails
   * if the layout holds a different view type under the id. The local view is reused for every
   * lookup, so each setOnClickListener call must follow directly after the lookup of its own
   * button.
   */
  public static void inject(ButterKnife.Finder finder, final BuyOrderDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.layout_pay_status, "field 'mLayoutPayStatus'");
    target.mLayoutPayStatus = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_payables, "field 'mTvOrderPayables'");
    target.mTvOrderPayables = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_order_status, "field 'mLayoutOrderStatus'");
    target.mLayoutOrderStatus = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
    target.mTvOrderStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_payendtime, "field 'mTvOrderPayEndTime'");
    target.mTvOrderPayEndTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cancelreason, "field 'mTvCancelReason'");
    target.mTvCancelReason = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_edit_recipient, "field 'mBtnEditRecipient' and method 'onClick'");
    target.mBtnEditRecipient = (ImageButton) view;
    // DebouncingOnClickListener ignores a click that arrives before it has re-armed after the
    // previous one, so a quick double tap on this button reaches onClick only once. doClick passes
    // the tapped view on, so the single onClick method can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_selfExtraction, "field 'mTvSelfExtraction'");
    target.mTvSelfExtraction = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
    target.mLayoutAddressee = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
    target.mTvRecipient = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
    target.mTvAddressee = (TextView) view;
    view = finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mRvProduct = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
    target.mLayoutOrder = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.invoice_layout, "field 'mLayoutInvoice'");
    target.mLayoutInvoice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
    target.mTabOrder = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
    target.mViewPagerOrder = (CustomViewPager) view;
    view = finder.findRequiredView(source, R.id.invoice_tab, "field 'mTabInvoice'");
    target.mTabInvoice = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.invoice_viewpager, "field 'mViewPagerInvoice'");
    target.mViewPagerInvoice = (CustomViewPager) view;
    view = finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
    target.mLayoutBottomBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_commit_order, "field 'mBtnCommitOrder' and method 'onClick'");
    target.mBtnCommitOrder = (Button) view;
    // Same forwarding as above, so submitting the order goes through onClick's btn_commit_order
    // case.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_payment, "field 'mBtnPayment' and method 'onClick'");
    target.mBtnPayment = (Button) view;
    // Same forwarding again, reaching onClick's btn_payment case, which opens the cashier page.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Sets to null exactly the 23 fields that inject assigned, so the activity keeps no references
   * to the views. Any view method that runs after this call would meet null fields.
   */
  public static void reset(BuyOrderDetailActivity target) {
    target.mToolbar = null;
    target.mLayoutPayStatus = null;
    target.mTvOrderPayables = null;
    target.mLayoutOrderStatus = null;
    target.mTvOrderStatus = null;
    target.mTvOrderPayEndTime = null;
    target.mTvCancelReason = null;
    target.mBtnEditRecipient = null;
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
    target.mBtnCommitOrder = null;
    target.mBtnPayment = null;
  }
}
