/*
 * Binds the order detail screen's views into SaleOrderDetailActivity's package-private fields and
 * sends its seven action buttons to the activity's single onClick. inject must run after the
 * layout is set so that each lookup finds its view. ButterKnife's findRequiredView throws when an
 * id is absent, and its message quotes the description string passed with that lookup. reset nulls
 * every field that inject filled, so none of them may be read again until inject runs once more.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class SaleOrderDetailActivity$$ViewInjector {
	/**
	 * source is the object the finder searches for ids, and target receives the views. target is
	 * final because each anonymous click listener below captures it.
	 */
	public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.SaleOrderDetailActivity target, Object source) {
		target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
		target.mLayoutPayStatus = (LinearLayout) finder.findRequiredView(source, R.id.layout_pay_status, "field 'mLayoutPayStatus'");
		target.mTvOrderPayables = (TextView) finder.findRequiredView(source, R.id.tv_payables, "field 'mTvOrderPayables'");
		target.mLayoutOrderStatus = (LinearLayout) finder.findRequiredView(source, R.id.layout_order_status, "field 'mLayoutOrderStatus'");
		target.mTvOrderStatus = (TextView) finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
		target.mTvCancelReason = (TextView) finder.findRequiredView(source, R.id.tv_cancelreason, "field 'mTvCancelReason'");
		target.mTvSelfExtraction = (TextView) finder.findRequiredView(source, R.id.tv_selfExtraction, "field 'mTvSelfExtraction'");
		target.mLayoutAddressee = (LinearLayout) finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
		target.mTvRecipient = (TextView) finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
		target.mTvPhone = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
		target.mTvAddressee = (TextView) finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
		target.mRvProduct = (RecyclerView) finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
		target.mLayoutOrder = (LinearLayout) finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
		target.mLayoutInvoice = (LinearLayout) finder.findRequiredView(source, R.id.invoice_layout, "field 'mLayoutInvoice'");
		target.mTabOrder = (TabLayout) finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
		target.mViewPagerOrder = (CustomViewPager) finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
		target.mTabInvoice = (TabLayout) finder.findRequiredView(source, R.id.invoice_tab, "field 'mTabInvoice'");
		target.mViewPagerInvoice = (CustomViewPager) finder.findRequiredView(source, R.id.invoice_viewpager, "field 'mViewPagerInvoice'");
		target.mLayoutBottomBtn = (RelativeLayout) finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
		// One reused local carries each button from its lookup to both the field assignment and
		// the listener registration.
		View view;
		// The description names both the field and the method, so an error for a missing view
		// points at both of its bindings.
		view = finder.findRequiredView(source, R.id.btn_audit_order, "field 'mBtnAuditOrder' and method 'onClick'");
		target.mBtnAuditOrder = (Button) view;
		// ButterKnife's DebouncingOnClickListener ignores further clicks on any bound view until
		// the first one has been handled. A quick double tap therefore reaches onClick once.
		// doClick passes the view on unchanged.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Every button calls the same onClick, and only the view's id tells them apart
				// there.
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.btn_confirm_deliver, "field 'mBtnConfirmDeliver' and method 'onClick'");
		target.mBtnConfirmDeliver = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.btn_cancel_order, "field 'mBtnCancelOrder' and method 'onClick'");
		target.mBtnCancelOrder = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.btn_adjust_price, "field 'mBtnAdjustPrice' and method 'onClick'");
		target.mBtnAdjustPrice = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.btn_cashier, "field 'mBtnCashier' and method 'onClick'");
		target.mBtnCashier = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.btn_receiving, "field 'mBtnReceiving' and method 'onClick'");
		target.mBtnReceiving = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.btn_audit_cancel, "field 'mBtnAuditCancel' and method 'onClick'");
		target.mBtnAuditCancel = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

	}


	/**
	 * This list must match inject. A field that inject sets but reset leaves out keeps its view
	 * referenced after teardown, so a new binding needs a matching null here.
	 */
	public static void reset(com.example.ecrbtb.mvp.saleorder_list.SaleOrderDetailActivity target) {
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
		target.mBtnAuditOrder = null;
		target.mBtnConfirmDeliver = null;
		target.mBtnCancelOrder = null;
		target.mBtnAdjustPrice = null;
		target.mBtnCashier = null;
		target.mBtnReceiving = null;
		target.mBtnAuditCancel = null;
	}
}
