/*
 * Wires the add-goods screen's views into AddGoodsActivity. inject looks up each view by resource
 * id and stores it in the matching field. It then routes clicks from nine ids to the activity's
 * single onClick method. reset clears the stored fields again.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.ClickCheckBox;

public class AddGoodsActivity$$ViewInjector {
    /**
     * Every lookup is required. findRequiredView throws when an id is absent from source, and the
     * quoted field or method name appears in the message. So this must run after the activity's
     * layout is in place. Each cast assumes the view under that id has the stated type; otherwise
     * it fails with ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final AddGoodsActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar_title = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
        target.mRvPhoto = (RecyclerView)finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
        target.mEdtGoodsBarCode = (EditText) finder.findRequiredView(source, R.id.et_goods_barcode, "field 'mEdtGoodsBarCode'");
        target.mEdtGoodsName = (EditText) finder.findRequiredView(source, R.id.et_goods_name, "field 'mEdtGoodsName'");
        target.mTvGoodsCategory = (TextView)finder.findRequiredView(source, R.id.tv_goods_category, "field 'mTvGoodsCategory'");
        target.mTvGoodsBrand = (TextView)finder.findRequiredView(source, R.id.tv_goods_brand, "field 'mTvGoodsBrand'");
        target.mTvGoodsUnit = (TextView)finder.findRequiredView(source, R.id.tv_goods_unit, "field 'mTvGoodsUnit'");
        target.mEdtMinLimit = (EditText) finder.findRequiredView(source, R.id.edit_min_limit, "field 'mEdtMinLimit'");
        target.mEdtMaxLimit = (EditText) finder.findRequiredView(source, R.id.edit_max_limit, "field 'mEdtMaxLimit'");
        // The activity reads this box's checked state to choose between spec mode and the
        // single-price layout.
        target.mCbGoodsSpec = (ClickCheckBox) finder.findRequiredView(source, R.id.cb_goods_spec, "field 'mCbGoodsSpec'");
        target.mLayoutSpec = (LinearLayout)finder.findRequiredView(source, R.id.layout_spec, "field 'mLayoutSpec'");
        target.mLayoutPrice = (LinearLayout)finder.findRequiredView(source, R.id.layout_price, "field 'mLayoutPrice'");
        target.mEdtProductPrice = (EditText) finder.findRequiredView(source, R.id.et_product_price, "field 'mEdtProductPrice'");
        target.mRvStepPrice = (RecyclerView)finder.findRequiredView(source, R.id.rv_step_price, "field 'mRvStepPrice'");
        target.mCbGoodsShelves = (CheckBox) finder.findRequiredView(source, R.id.cb_goods_shelves, "field 'mCbGoodsShelves'");
        // All nine click bindings share one listener type and one target method. onClick tells
        // them apart by view id, so a new clickable id needs both a binding here and a case there.
        finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    // DebouncingOnClickListener ignores further clicks until the current one has
                    // been posted through. A fast double tap on a row or the confirm button
                    // therefore reaches onClick once.
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        finder.findRequiredView(source, R.id.btn_scan, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_category, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_brand, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_unit, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_spec, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        finder.findRequiredView(source, R.id.layout_batch_spec, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_introduction, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_aftersale, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Nulls the same sixteen fields that inject assigned. The click listeners set in inject stay
     * attached to their views.
     */
    public static void reset(AddGoodsActivity target) {
        target.mToolbar = null;
        target.mToolbar_title = null;
        target.mRvPhoto = null;
        target.mEdtGoodsBarCode = null;
        target.mEdtGoodsName = null;
        target.mTvGoodsCategory = null;
        target.mTvGoodsBrand = null;
        target.mTvGoodsUnit = null;
        target.mEdtMinLimit = null;
        target.mEdtMaxLimit = null;
        target.mCbGoodsSpec = null;
        target.mLayoutSpec = null;
        target.mLayoutPrice = null;
        target.mEdtProductPrice = null;
        target.mRvStepPrice = null;
        target.mCbGoodsShelves = null;
    }
}
