/*
 * Binds the views of GoodsDetailActivity's layout onto its package-visible fields and routes two
 * of them to its click handler. inject looks up each id in source through the finder, casts the
 * result to the field's type and stores it on target. The delete and edit views also get a click
 * listener that forwards to target.onClick. reset nulls every field that inject set and leaves the
 * listeners attached to the views.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;

public class GoodsDetailActivity$$ViewInjector {
    /**
     * Every lookup is required: findRequiredView fails when the id is absent from source, and the
     * quoted string names the field (and method) in that failure. A cast fails if the layout
     * declares a different view class for an id, e.g. tv_stock must be a TextView.
     */
    public static void inject(ButterKnife.Finder finder, final GoodsDetailActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mNestedScrollView = (NestedScrollView) finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
        target.mBanner = (ConvenientBanner) finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
        target.mTvStock = (TextView) finder.findRequiredView(source, R.id.tv_stock, "field 'mTvStock'");
        target.mTvProductName = (TextView) finder.findRequiredView(source, R.id.tv_product_name, "field 'mTvProductName'");
        target.mTvCategory = (TextView) finder.findRequiredView(source, R.id.tv_category, "field 'mTvCategory'");
        target.mTvBrand = (TextView) finder.findRequiredView(source, R.id.tv_brand, "field 'mTvBrand'");
        target.mTvUnit = (TextView) finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit'");
        target.mTvMultiUnit = (TextView) finder.findRequiredView(source, R.id.tv_multiUnit, "field 'mTvMultiUnit'");
        target.mTvBuyLimit = (TextView) finder.findRequiredView(source, R.id.tv_buyLimit, "field 'mTvBuyLimit'");
        target.mRvGoods = (RecyclerView) finder.findRequiredView(source, R.id.rv_goods, "field 'mRvGoods'");
        target.mTextEmptyIntroduction = (TextView) finder.findRequiredView(source, R.id.tv_empyt_introduction, "field 'mTextEmptyIntroduction'");
        target.mWebViewIntroduction = (MerchantWebView) finder.findRequiredView(source, R.id.web_view_introduction, "field 'mWebViewIntroduction'");
        target.mTextEmptyAfterSale = (TextView) finder.findRequiredView(source, R.id.tv_empyt_aftersale, "field 'mTextEmptyAfterSale'");
        target.mWebViewAfterSale = (MerchantWebView) finder.findRequiredView(source, R.id.web_view_aftersale, "field 'mWebViewAfterSale'");
        target.mCbShelves = (CheckBox) finder.findRequiredView(source, R.id.cb_shelves, "field 'mCbShelves'");
        target.mLayoutBottom = (LinearLayout) finder.findRequiredView(source, R.id.linear_bottom, "field 'mLayoutBottom'");
        // One local is reused for both clickable views because each reference is needed twice:
        // once to store on the field and once to attach the listener.
        View view;
        view = finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onClick'");
        target.mTvDelete = (TextView) view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap reaches target.onClick once. doClick forwards the clicked view so onClick can switch
        // on its id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onClick'");
        target.mTvEdit = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Clears every field inject assigned, in the same order, so the activity holds no view
     * references afterwards; the click listeners set in inject are not removed.
     */
    public static void reset(GoodsDetailActivity target) {
        target.mToolbar = null;
        target.mNestedScrollView = null;
        target.mBanner = null;
        target.mTvStock = null;
        target.mTvProductName = null;
        target.mTvCategory = null;
        target.mTvBrand = null;
        target.mTvUnit = null;
        target.mTvMultiUnit = null;
        target.mTvBuyLimit = null;
        target.mRvGoods = null;
        target.mTextEmptyIntroduction = null;
        target.mWebViewIntroduction = null;
        target.mTextEmptyAfterSale = null;
        target.mWebViewAfterSale = null;
        target.mCbShelves = null;
        target.mLayoutBottom = null;
        target.mTvDelete = null;
        target.mTvEdit = null;
    }
}
