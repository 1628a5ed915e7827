/*
 * Binds the order-detail fragment's layout views into its package-private fields and connects two
 * of them, the voucher-upload text and the edit-pay-method button, to the fragment's onClick.
 * inject has to run against a source that already holds the inflated layout, and it must run
 * before anything in the fragment touches those fields. reset clears every field that inject
 * assigned, so the fragment stops referring to views that are gone. The quoted description strings
 * are used only to build the error message when a lookup fails.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

public class OrderInfoFragment$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, which throws an error naming the field when the
     * id is missing from source. A layout edit that drops an id therefore fails at bind time
     * rather than later as a null dereference. Source is the object the finder searches, such as
     * the fragment's root view.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment target, Object source) {
        target.mTvOrderNo = (TextView) finder.findRequiredView(source, R.id.order_no, "field 'mTvOrderNo'");
        target.mTvMember = (TextView) finder.findRequiredView(source, R.id.tv_member, "field 'mTvMember'");
        target.mTvOrderMember = (TextView) finder.findRequiredView(source, R.id.order_member, "field 'mTvOrderMember'");
        target.mTvOrderType = (TextView) finder.findRequiredView(source, R.id.order_type, "field 'mTvOrderType'");
        target.mTvOrderSource = (TextView) finder.findRequiredView(source, R.id.order_source, "field 'mTvOrderSource'");
        target.mTvOrderPaystatus = (TextView) finder.findRequiredView(source, R.id.order_paystatus, "field 'mTvOrderPaystatus'");
        target.mTvOrderPaymode = (TextView) finder.findRequiredView(source, R.id.order_paymode, "field 'mTvOrderPaymode'");
        // One view reference serves as both the field and the listener owner. Its description
        // names the field and onClick, so a missing id reports both.
        View view = finder.findRequiredView(source, R.id.tv_upload_voucher, "field 'mTvUploadVoucher' and method 'onClick'");
        target.mTvUploadVoucher = (TextView) view;
        // ButterKnife's debouncing listener drops a second click that arrives while an earlier one
        // is still pending, so a quick double tap reaches onClick only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        // Both listeners forward the clicked view to the same target.onClick,
                        // which decides what to do by switching on the view's id.
                        target.onClick(clickedView);
                    }
                });
        // The same local variable is reused for the second clickable view, and the same
        // field-plus-listener pattern is repeated.
        view = finder.findRequiredView(source, R.id.btn_edit_paymode, "field 'mBtnEditPaymode' and method 'onClick'");
        target.mBtnEditPaymode = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onClick(clickedView);
                    }
                });
        target.mTvOrderTime = (TextView) finder.findRequiredView(source, R.id.order_time, "field 'mTvOrderTime'");
        target.mLayoutPayTime = (LinearLayout) finder.findRequiredView(source, R.id.paytime_info, "field 'mLayoutPayTime'");
        target.mTvOrderPaytime = (TextView) finder.findRequiredView(source, R.id.order_paytime, "field 'mTvOrderPaytime'");
        target.mTvOrderRemark = (TextView) finder.findRequiredView(source, R.id.order_remark, "field 'mTvOrderRemark'");
        target.mTvOrderPromotion = (TextView) finder.findRequiredView(source, R.id.order_promotion, "field 'mTvOrderPromotion'");
        target.mTvOrderProductAmount = (TextView) finder.findRequiredView(source, R.id.order_product_amount, "field 'mTvOrderProductAmount'");
        target.mTvOrderCoupons = (TextView) finder.findRequiredView(source, R.id.order_coupons, "field 'mTvOrderCoupons'");
        target.mTvOrderDiscount = (TextView) finder.findRequiredView(source, R.id.order_discount, "field 'mTvOrderDiscount'");
        target.mTvOrderFreight = (TextView) finder.findRequiredView(source, R.id.order_freight, "field 'mTvOrderFreight'");
        target.mLayoutTaxInfo = (LinearLayout) finder.findRequiredView(source, R.id.tax_info, "field 'mLayoutTaxInfo'");
        target.mTvTaxAmount = (TextView) finder.findRequiredView(source, R.id.tax_amount, "field 'mTvTaxAmount'");
        target.mLayoutAdjustInfo = (LinearLayout) finder.findRequiredView(source, R.id.adjust_info, "field 'mLayoutAdjustInfo'");
        target.mTvOriginalAmount = (TextView) finder.findRequiredView(source, R.id.original_amount, "field 'mTvOriginalAmount'");
        target.mTvAdjustAmount = (TextView) finder.findRequiredView(source, R.id.adjust_amount, "field 'mTvAdjustAmount'");
        target.mTvAdjustCause = (TextView) finder.findRequiredView(source, R.id.adjust_cause, "field 'mTvAdjustCause'");
        target.mTvOrderAmount = (TextView) finder.findRequiredView(source, R.id.order_amount, "field 'mTvOrderAmount'");
        target.mLayoutPayables = (LinearLayout) finder.findRequiredView(source, R.id.payables_info, "field 'mLayoutPayables'");
        target.mTvOrderPaidMoney = (TextView) finder.findRequiredView(source, R.id.order_paidMoney, "field 'mTvOrderPaidMoney'");
        target.mTvOrderPayables = (TextView) finder.findRequiredView(source, R.id.order_payables, "field 'mTvOrderPayables'");
        target.mLayoutCredentialsInfo = (LinearLayout) finder.findRequiredView(source, R.id.credentials_info, "field 'mLayoutCredentialsInfo'");
        target.mCredDraweeView = (SquareDraweeView) finder.findRequiredView(source, R.id.simple_credentials, "field 'mCredDraweeView'");
    }

    /**
     * Nulls every field that inject set, including the two click-bound views. The listeners are
     * not removed; they stay attached to the view objects themselves.
     */
    public static void reset(com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment target) {
        target.mTvOrderNo = null;
        target.mTvMember = null;
        target.mTvOrderMember = null;
        target.mTvOrderType = null;
        target.mTvOrderSource = null;
        target.mTvOrderPaystatus = null;
        target.mTvOrderPaymode = null;
        target.mTvUploadVoucher = null;
        target.mBtnEditPaymode = null;
        target.mTvOrderTime = null;
        target.mLayoutPayTime = null;
        target.mTvOrderPaytime = null;
        target.mTvOrderRemark = null;
        target.mTvOrderPromotion = null;
        target.mTvOrderProductAmount = null;
        target.mTvOrderCoupons = null;
        target.mTvOrderDiscount = null;
        target.mTvOrderFreight = null;
        target.mLayoutTaxInfo = null;
        target.mTvTaxAmount = null;
        target.mLayoutAdjustInfo = null;
        target.mTvOriginalAmount = null;
        target.mTvAdjustAmount = null;
        target.mTvAdjustCause = null;
        target.mTvOrderAmount = null;
        target.mLayoutPayables = null;
        target.mTvOrderPaidMoney = null;
        target.mTvOrderPayables = null;
        target.mLayoutCredentialsInfo = null;
        target.mCredDraweeView = null;
    }
}
