/*
 * Binds the edit-goods screen's widgets and click handlers onto an EditGoodsActivity. inject looks
 * up each view by resource id on the given source through the ButterKnife finder, casts it and
 * stores it in the matching package-private field of the target. It then attaches debouncing click
 * listeners to five views, and all of them forward to the single target.onClick. reset nulls the
 * fourteen view fields again, so inject must run before any code reads them, and they must not be
 * read after reset.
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

public class EditGoodsActivity$$ViewInjector {
    /**
     * findRequiredView fails with an exception carrying the quoted description if the id is absent
     * from source, so the layout must contain every id listed here; the casts also require each id
     * to be of the named widget type.
     */
    public static void inject(ButterKnife.Finder finder, final EditGoodsActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar_title = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbar_title'");
        target.mRvPhoto = (RecyclerView) finder.findRequiredView(source, R.id.photo_recycler, "field 'mRvPhoto'");
        target.mTvGoodsBarCode = (TextView) finder.findRequiredView(source, R.id.tv_goods_barcode, "field 'mTvGoodsBarCode'");
        target.mEdtGoodsName = (EditText) finder.findRequiredView(source, R.id.et_goods_name, "field 'mEdtGoodsName'");
        target.mTvGoodsCategory = (TextView) finder.findRequiredView(source, R.id.tv_goods_category, "field 'mTvGoodsCategory'");
        target.mTvGoodsBrand = (TextView) finder.findRequiredView(source, R.id.tv_goods_brand, "field 'mTvGoodsBrand'");
        target.mTvGoodsUnit = (TextView) finder.findRequiredView(source, R.id.tv_goods_unit, "field 'mTvGoodsUnit'");
        target.mTvBuyLimit = (TextView) finder.findRequiredView(source, R.id.tv_buy_limit, "field 'mTvBuyLimit'");
        target.mLayoutSpec = (LinearLayout) finder.findRequiredView(source, R.id.layout_spec, "field 'mLayoutSpec'");
        target.mLayoutPrice = (LinearLayout) finder.findRequiredView(source, R.id.layout_price, "field 'mLayoutPrice'");
        target.mTvProductPrice = (TextView) finder.findRequiredView(source, R.id.tv_product_price, "field 'mTvProductPrice'");
        target.mRvStepPrice = (RecyclerView) finder.findRequiredView(source, R.id.rv_step_price, "field 'mRvStepPrice'");
        target.mCbGoodsShelves = (CheckBox) finder.findRequiredView(source, R.id.cb_goods_shelves, "field 'mCbGoodsShelves'");
        // DebouncingOnClickListener drops further clicks that arrive before it re-enables itself
        // on the next main-thread pass, so a quick double tap on the OK button yields one doClick.
        finder.findRequiredView(source, R.id.btn_ok, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View view
                    ) {
                        // Every one of the five listeners routes to the same onClick, which tells
                        // the views apart by view.getId().
                        target.onClick(view);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_unit, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
        finder.findRequiredView(source, R.id.layout_batch_spec, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_introduction, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
        finder.findRequiredView(source, R.id.layout_goods_aftersale, "method 'onClick'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View view
                    ) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Only the fourteen fields are cleared here; the click listeners stay attached to their views
     * and still hold the target.
     */
    public static void reset(EditGoodsActivity target) {
        target.mToolbar = null;
        target.mToolbar_title = null;
        target.mRvPhoto = null;
        target.mTvGoodsBarCode = null;
        target.mEdtGoodsName = null;
        target.mTvGoodsCategory = null;
        target.mTvGoodsBrand = null;
        target.mTvGoodsUnit = null;
        target.mTvBuyLimit = null;
        target.mLayoutSpec = null;
        target.mLayoutPrice = null;
        target.mTvProductPrice = null;
        target.mRvStepPrice = null;
        target.mCbGoodsShelves = null;
    }
}
