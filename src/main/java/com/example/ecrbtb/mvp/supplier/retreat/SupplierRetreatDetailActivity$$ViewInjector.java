/*
 * Binds the views of the supplier retreat detail screen into the activity's package-private
 * fields, wires four of them to its click handler, and later clears those fields. inject looks up
 * each id in source through the ButterKnife Finder and casts the result to the field's widget
 * type. For the two fold rows and the two buttons it also attaches a debouncing listener that
 * forwards to target.onClick(View), where the activity switches on the view id. inject has to run
 * before the activity touches any of these fields. reset nulls the same 36 fields that inject
 * assigns.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

/**
 * Holds no state: both members are static and act only on the target passed in, so one class
 * serves every instance of the activity.
 */
public class SupplierRetreatDetailActivity$$ViewInjector
{
    /**
     * Each findRequiredView call throws when the id is missing from source, and the quoted text
     * names the field in that error. A layout that drops one of these ids therefore fails here, at
     * bind time, and not later when the view is used. Each cast assumes the id belongs to the
     * stated widget class; a different class raises ClassCastException at this point.
     */
    public static void inject(ButterKnife.Finder finder, final SupplierRetreatDetailActivity target, Object source)
    {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mTvRetreatStatus = (TextView) finder.findRequiredView(source, R.id.tv_status, "field 'mTvRetreatStatus'");
        target.mTvTitleNo = (TextView) finder.findRequiredView(source, R.id.tv_title_no, "field 'mTvTitleNo'");
        target.mLayoutOrderInfo = (LinearLayout) finder.findRequiredView(source, R.id.layout_info, "field 'mLayoutOrderInfo'");
        target.mTvRetreatNo = (TextView) finder.findRequiredView(source, R.id.tv_retreat_no, "field 'mTvRetreatNo'");
        target.mTvApplyTime = (TextView) finder.findRequiredView(source, R.id.tv_applytime, "field 'mTvApplyTime'");
        target.mTvTitleQuantity = (TextView) finder.findRequiredView(source, R.id.tv_title_quantity, "field 'mTvTitleQuantity'");
        target.mTvQuantity = (TextView) finder.findRequiredView(source, R.id.tv_quantity, "field 'mTvQuantity'");
        target.mTvTitleReason = (TextView) finder.findRequiredView(source, R.id.tv_title_reason, "field 'mTvTitleReason'");
        target.mTvReason = (TextView) finder.findRequiredView(source, R.id.tv_reason, "field 'mTvReason'");
        target.mLayoutReason = (LinearLayout) finder.findRequiredView(source, R.id.layout_reason, "field 'mLayoutReason'");
        target.mLayoutRefundAmount = (LinearLayout) finder.findRequiredView(source, R.id.layout_refundamount, "field 'mLayoutRefundAmount'");
        target.mLayoutRefundType = (LinearLayout) finder.findRequiredView(source, R.id.layout_refundtype, "field 'mLayoutRefundType'");
        target.mTvRefundAmount = (TextView) finder.findRequiredView(source, R.id.tv_refundamount, "field 'mTvRefundAmount'");
        target.mTvRefundType = (TextView) finder.findRequiredView(source, R.id.tv_refundtype, "field 'mTvRefundType'");
        target.mLayoutBank = (LinearLayout) finder.findRequiredView(source, R.id.layout_bank, "field 'mLayoutBank'");
        target.mTvBankName = (TextView) finder.findRequiredView(source, R.id.tv_bankname, "field 'mTvBankName'");
        target.mTvAccountName = (TextView) finder.findRequiredView(source, R.id.tv_account_name, "field 'mTvAccountName'");
        target.mTvAccountNo = (TextView) finder.findRequiredView(source, R.id.tv_account_no, "field 'mTvAccountNo'");
        // Reused for the four views that need both a field and a click listener; the listener is
        // attached to this uncast reference.
        View view;
        // The description names both the field and onClick, so a missing id reports both bindings.
        view = finder.findRequiredView(source, R.id.layout_fold_info, "field 'mLayoutFoldInfo' and method 'onClick'");
        target.mLayoutFoldInfo = (LinearLayout) view;
        // DebouncingOnClickListener ignores further clicks until the re-enable posted by the
        // previous click has run, so a quick double tap triggers onClick once. The anonymous class
        // captures target, which is why that parameter is final.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            @Override public void doClick(android.view.View clicked)
            {
                // All four listeners call the same onClick, which tells the views apart by
                // getId().
                target.onClick(clicked);
            }
        });
        target.mTvFoldInfo = (TextView) finder.findRequiredView(source, R.id.tv_fold_info, "field 'mTvFoldInfo'");
        target.mIvArrowInfo = (ImageView) finder.findRequiredView(source, R.id.iv_arrow_info, "field 'mIvArrowInfo'");
        target.mLayoutSeller = (LinearLayout) finder.findRequiredView(source, R.id.layout_seller, "field 'mLayoutSeller'");
        target.mTvSellerTitle = (TextView) finder.findRequiredView(source, R.id.tv_seller_title, "field 'mTvSellerTitle'");
        target.mTvSellerName = (TextView) finder.findRequiredView(source, R.id.tv_seller_name, "field 'mTvSellerName'");
        target.mRvProduct = (RecyclerView) finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
        target.mLayoutLogistic = (RelativeLayout) finder.findRequiredView(source, R.id.layout_logistic, "field 'mLayoutLogistic'");
        target.mRvLogistic = (RecyclerView) finder.findRequiredView(source, R.id.recycler_logistic, "field 'mRvLogistic'");
        target.mRvRetreatLog = (RecyclerView) finder.findRequiredView(source, R.id.recycler_log, "field 'mRvRetreatLog'");
        target.mLayoutLogs = (LinearLayout) finder.findRequiredView(source, R.id.layout_logs, "field 'mLayoutLogs'");
        view = finder.findRequiredView(source, R.id.layout_fold_log, "field 'mLayoutFoldLog' and method 'onClick'");
        target.mLayoutFoldLog = (LinearLayout) view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            @Override public void doClick(android.view.View clicked)
            {
                target.onClick(clicked);
            }
        });
        target.mTvFoldLog = (TextView) finder.findRequiredView(source, R.id.tv_fold_log, "field 'mTvFoldLog'");
        target.mIvArrowLog = (ImageView) finder.findRequiredView(source, R.id.iv_arrow_log, "field 'mIvArrowLog'");
        target.mLayoutBottomBtn = (RelativeLayout) finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottomBtn'");
        // Confirm and cancel share that onClick too; what confirm does there depends on the loaded
        // retreat's Status.
        view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
        target.mBtnConfirm = (Button) view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            @Override public void doClick(android.view.View clicked)
            {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClick'");
        target.mBtnCancel = (Button) view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
        {
            @Override public void doClick(android.view.View clicked)
            {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Nulls every field set by inject so the activity drops its view references. The click
     * listeners stay on the views, and through them the views still refer to target until the
     * views themselves are released.
     */
    public static void reset(SupplierRetreatDetailActivity target)
    {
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
        target.mBtnCancel = null;
    }
}
