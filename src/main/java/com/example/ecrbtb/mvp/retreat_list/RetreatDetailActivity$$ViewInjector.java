/*
 * Binds the views of RetreatDetailActivity's layout to its package-private fields, wires click
 * handling, and later clears those fields. inject looks up each id through the ButterKnife Finder
 * against the given source, casts the result to the field's type and stores it on the target.
 * Three of the views (the info fold row, the log fold row and the confirm button) also get a
 * debouncing listener that forwards to the activity's single onClick(View). reset sets every field
 * that inject assigns back to null, so inject is called first and reset afterwards.
 */
package com.example.ecrbtb.mvp.retreat_list;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

/**
 * Has no state of its own; both methods are static and act only on the target passed in.
 */
public class RetreatDetailActivity$$ViewInjector {
  /**
   * target is final so the anonymous click listeners below can capture it and call back into the
   * same activity. findRequiredView throws an exception naming the quoted field if an id is not
   * found in source. Each cast throws ClassCastException if the layout declares a different widget
   * type for that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity target, Object source) {
    target.mToolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mTvRetreatStatus = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_status, "field 'mTvRetreatStatus'");
    target.mTvTitleNo = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_title_no, "field 'mTvTitleNo'");
    target.mLayoutOrderInfo = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_info, "field 'mLayoutOrderInfo'");
    target.mTvRetreatNo = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_retreat_no, "field 'mTvRetreatNo'");
    target.mTvApplyTime = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_applytime, "field 'mTvApplyTime'");
    target.mTvTitleQuantity = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_title_quantity, "field 'mTvTitleQuantity'");
    target.mTvQuantity = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_quantity, "field 'mTvQuantity'");
    target.mTvTitleReason = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_title_reason, "field 'mTvTitleReason'");
    target.mTvReason = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_reason, "field 'mTvReason'");
    target.mLayoutReason = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_reason, "field 'mLayoutReason'");
    target.mLayoutRefundAmount = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_refundamount, "field 'mLayoutRefundAmount'");
    target.mLayoutRefundType = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_refundtype, "field 'mLayoutRefundType'");
    target.mTvRefundAmount = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_refundamount, "field 'mTvRefundAmount'");
    target.mTvRefundType = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_refundtype, "field 'mTvRefundType'");
    target.mLayoutBank = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_bank, "field 'mLayoutBank'");
    target.mTvBankName = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_bankname, "field 'mTvBankName'");
    target.mTvAccountName = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_account_name, "field 'mTvAccountName'");
    target.mTvAccountNo = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_account_no, "field 'mTvAccountNo'");
    // Reused for the three views that need both a field and a listener: the found view is cast
    // once for the field and used uncast for setOnClickListener.
    View view;
    view = finder.findRequiredView(source, R.id.layout_fold_info, "field 'mLayoutFoldInfo' and method 'onClick'");
    target.mLayoutFoldInfo = (android.widget.LinearLayout) view;
    // DebouncingOnClickListener drops further clicks until the main thread has run the re-enable
    // step it posts after an accepted click, so a quick double tap reaches onClick only once.
    // doClick receives the tapped view, whose id onClick switches on.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
          }
        });
    target.mTvFoldInfo = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_fold_info, "field 'mTvFoldInfo'");
    target.mIvArrowInfo = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_arrow_info, "field 'mIvArrowInfo'");
    target.mLayoutSeller = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_seller, "field 'mLayoutSeller'");
    target.mTvSellerTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_seller_title, "field 'mTvSellerTitle'");
    target.mTvSellerName = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_seller_name, "field 'mTvSellerName'");
    target.mRvProduct = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    target.mLayoutLogistic = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_logistic, "field 'mLayoutLogistic'");
    target.mRvLogistic = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler_logistic, "field 'mRvLogistic'");
    target.mRvRetreatLog = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler_log, "field 'mRvRetreatLog'");
    target.mLayoutLogs = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_logs, "field 'mLayoutLogs'");
    // Same field-plus-listener pattern as the info fold row; onClick tells the two apart by
    // R.id.layout_fold_log.
    view = finder.findRequiredView(source, R.id.layout_fold_log, "field 'mLayoutFoldLog' and method 'onClick'");
    target.mLayoutFoldLog = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
          }
        });
    target.mTvFoldLog = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_fold_log, "field 'mTvFoldLog'");
    target.mIvArrowLog = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_arrow_log, "field 'mIvArrowLog'");
    target.mLayoutBottomBtn = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
    // The confirm button shares the same onClick entry point; what it does depends on the retreat
    // status read inside onClick, not on anything set here.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
          }
        });
  }

  /**
   * Nulls each field that inject set, in the same order, so the activity stops holding view
   * references. Listeners attached in inject stay on the views themselves and still point at
   * target.
   */
  public static void reset(com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity target) {
    target.mToolbar = null;
    target.mTvRetreatStatus = null;
    target.mTvTitleNo = null;
    target.mLayoutOrderInfo = null;
    target.mTvRetreatNo = null;
    target.mTvApplyTime = null;
    target.mTvTitleQuantity = null;
    target.mTvQuantity = null;
    target.mTvTitleReason = null;
    target.mTvReason = null;
    target.mLayoutReason = null;
    target.mLayoutRefundAmount = null;
    target.mLayoutRefundType = null;
    target.mTvRefundAmount = null;
    target.mTvRefundType = null;
    target.mLayoutBank = null;
    target.mTvBankName = null;
    target.mTvAccountName = null;
    target.mTvAccountNo = null;
    target.mLayoutFoldInfo = null;
    target.mTvFoldInfo = null;
    target.mIvArrowInfo = null;
    target.mLayoutSeller = null;
    target.mTvSellerTitle = null;
    target.mTvSellerName = null;
    target.mRvProduct = null;
    target.mLayoutLogistic = null;
    target.mRvLogistic = null;
    target.mRvRetreatLog = null;
    target.mLayoutLogs = null;
    target.mLayoutFoldLog = null;
    target.mTvFoldLog = null;
    target.mIvArrowLog = null;
    target.mLayoutBottomBtn = null;
    target.mBtnConfirm = null;
  }
}
