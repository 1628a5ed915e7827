/*
 * Wires GoodsActivity's layout into its fields and click handlers. inject looks up each id through
 * the ButterKnife Finder, casts the view to the field's type and stores it, then attaches
 * listeners to three buttons that all call target.onClick. reset nulls the same nine fields so the
 * activity drops its view references. inject must run once the layout exists and before any of
 * these fields is read.
 */
package com.example.ecrbtb.mvp.goods;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

/**
 * Binds GoodsActivity's views by id. Every id is required, so the layout must contain all of
 * them or inject fails.
 */
public class GoodsActivity$$ViewInjector {
    /**
     * The text passed with each id names the field or method it serves; findRequiredView uses it
     * only in the error it raises when the id is missing.
     */
    public static void inject(ButterKnife.Finder finder, final GoodsActivity target, Object source) {
        // Each result is cast to the field's declared class, so a view of another class under this
        // id throws ClassCastException here.
        target.mRecycler = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
        target.mSimpleView = (SquareDraweeView) finder.findRequiredView(source, R.id.simple_view, "field 'mSimpleView'");
        target.mTvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.mTvBarCode = (TextView) finder.findRequiredView(source, R.id.tv_barcode, "field 'mTvBarCode'");
        target.mTvBuyLimit = (TextView) finder.findRequiredView(source, R.id.tv_buylimit, "field 'mTvBuyLimit'");
        target.mRvGifts = (RecyclerView) finder.findRequiredView(source, R.id.rv_gift, "field 'mRvGifts'");
        target.mRvPromotion = (RecyclerView) finder.findRequiredView(source, R.id.rv_promotion, "field 'mRvPromotion'");
        target.mTvUnit = (TextView) finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit'");
        target.mLayoutBottom = (LinearLayout) finder.findRequiredView(source, R.id.linear_bottom, "field 'mLayoutBottom'");
        // The buttons go to the same onClick, which switches on the view id. The debouncing
        // listener drops rapid repeat taps, which keeps a double tap from adding to the cart
        // twice.
        finder.findRequiredView(source, R.id.tv_cart, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        // target.onClick tells the three buttons apart by view.getId().
                        target.onClick(view);
                    }
                });
        finder.findRequiredView(source, R.id.tv_pay, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        finder.findRequiredView(source, R.id.btn_close, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Only the nine view fields are cleared; the click listeners that inject set stay on their
     * views.
     */
    public static void reset(GoodsActivity target) {
        target.mRecycler = null;
        target.mSimpleView = null;
        target.mTvName = null;
        target.mTvBarCode = null;
        target.mTvBuyLimit = null;
        target.mRvGifts = null;
        target.mRvPromotion = null;
        target.mTvUnit = null;
        target.mLayoutBottom = null;
    }
}
