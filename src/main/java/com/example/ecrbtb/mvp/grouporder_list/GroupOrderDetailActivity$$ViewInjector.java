/*
 * Connects GroupOrderDetailActivity to its inflated layout. inject looks up each view by id in
 * source, casts it and stores it in the matching activity field, and routes clicks on the payment
 * text view to the activity's onClick. reset sets the same fields back to null. inject has to run
 * before the activity touches any of these fields, and after reset they must not be used again.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class GroupOrderDetailActivity$$ViewInjector {
    /**
     * findRequiredView fails with the given description when an id is missing from the layout, so
     * a renamed or removed id shows up here rather than as a null field later.
     */
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.grouporder_list.GroupOrderDetailActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mTvOrderStatus = (TextView) finder.findRequiredView(source, R.id.tv_status, "field 'mTvOrderStatus'");
        target.mTvRemainingTime = (TextView) finder.findRequiredView(source, R.id.tv_remaining_time, "field 'mTvRemainingTime'");
        target.mTvSelfExtraction = (TextView) finder.findRequiredView(source, R.id.tv_selfExtraction, "field 'mTvSelfExtraction'");
        target.mLayoutAddressee = (LinearLayout) finder.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddressee'");
        target.mTvRecipient = (TextView) finder.findRequiredView(source, R.id.tv_recipient, "field 'mTvRecipient'");
        target.mTvPhone = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvAddressee = (TextView) finder.findRequiredView(source, R.id.tv_addressee, "field 'mTvAddressee'");
        target.mRvProduct = (RecyclerView) finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
        target.mLayoutOrder = (LinearLayout) finder.findRequiredView(source, R.id.order_layout, "field 'mLayoutOrder'");
        target.mTabOrder = (TabLayout) finder.findRequiredView(source, R.id.order_tab, "field 'mTabOrder'");
        target.mViewPagerOrder = (CustomViewPager) finder.findRequiredView(source, R.id.order_viewpager, "field 'mViewPagerOrder'");
        target.mTvPayables = (TextView) finder.findRequiredView(source, R.id.tv_payables, "field 'mTvPayables'");
        // The payment view is looked up once and serves both as the field and as the click source,
        // which is why its description names both.
        View view = finder.findRequiredView(source, R.id.tv_payment, "field 'mTvPayment' and method 'onClick'");
        target.mTvPayment = (TextView) view;
        // The debouncing listener ignores clicks that follow closely on a previous one, so a quick
        // double tap does not start two payment requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is final so the anonymous listener can reach it; the activity tells this
                // click apart by the view's id.
                target.onClick(v);
            }
        });
        target.mLayoutBottom = (LinearLayout) finder.findRequiredView(source, R.id.layout_bottom_btn, "field 'mLayoutBottom'");
    }

    /**
     * Each field assigned in inject is cleared here, so a binding added there needs a matching
     * line here.
     */
    public static void reset(com.example.ecrbtb.mvp.grouporder_list.GroupOrderDetailActivity target) {
        target.mToolbar = null;
        target.mTvOrderStatus = null;
        target.mTvRemainingTime = null;
        target.mTvSelfExtraction = null;
        target.mLayoutAddressee = null;
        target.mTvRecipient = null;
        target.mTvPhone = null;
        target.mTvAddressee = null;
        target.mRvProduct = null;
        target.mLayoutOrder = null;
        target.mTabOrder = null;
        target.mViewPagerOrder = null;
        target.mTvPayables = null;
        target.mTvPayment = null;
        target.mLayoutBottom = null;
    }
}
