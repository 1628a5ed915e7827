/*
 * Binds the views of GroupDetailActivity's layout to its fields and wires its click handlers.
 * inject looks up each view by resource id in source, casts it to the field's type and stores it
 * on target. Seven of those views also get a listener that forwards to target.onClick. reset
 * clears the stored fields again. Every lookup is required, so a layout missing any of these ids
 * fails inside inject and not later on first use.
 */
package com.example.ecrbtb.mvp.group_list;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.FlowLinearlayout;
import com.example.ecrbtb.widget.NonScrollGridView;

/**
 * Holds only static methods and no state. Every binding for the activity goes through the two
 * methods here, so a new field or click target must be added in both inject and reset.
 */
public class GroupDetailActivity$$ViewInjector {
  /**
   * Must run after the layout has been set on source, because every lookup searches the view tree
   * that already exists. finder decides how source is searched. The third argument describes the
   * binding, and ButterKnife shows it in the error raised when the id is absent.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.group_list.GroupDetailActivity target, Object source) {
    View view;
    // Each cast assumes the layout declares that id with this view type or a subclass. If the type
    // is changed in XML without changing the field, inject throws ClassCastException here.
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mBanner = (ConvenientBanner) finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mTvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvGroup = (TextView) finder.findRequiredView(source, R.id.tv_group, "field 'mTvGroup'");
    target.mTvStartTime = (TextView) finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mTvEarnest = (TextView) finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvPrice = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvGroupPrice = (TextView) finder.findRequiredView(source, R.id.tv_group_price, "field 'mTvGroupPrice'");
    target.mTvMinQuantity = (TextView) finder.findRequiredView(source, R.id.tv_min_quantity, "field 'mTvMinQuantity'");
    target.mTvGroupInfo = (TextView) finder.findRequiredView(source, R.id.tv_group_info, "field 'mTvGroupInfo'");
    target.mLayoutRvRules = (RelativeLayout) finder.findRequiredView(source, R.id.layout_rv_rules, "field 'mLayoutRvRules'");
    target.mRvRules = (RecyclerView) finder.findRequiredView(source, R.id.rv_rules, "field 'mRvRules'");
    target.mLayoutRvSpec = (LinearLayout) finder.findRequiredView(source, R.id.layout_rv_spec, "field 'mLayoutRvSpec'");
    target.mLayoutGridRules = (LinearLayout) finder.findRequiredView(source, R.id.layout_grid_rules, "field 'mLayoutGridRules'");
    target.mTvSpec = (TextView) finder.findRequiredView(source, R.id.tv_spec, "field 'mTvSpec'");
    target.mRvSpec = (RecyclerView) finder.findRequiredView(source, R.id.rv_spec, "field 'mRvSpec'");
    target.mGridGoodsRules = (NonScrollGridView) finder.findRequiredView(source, R.id.grid_rules, "field 'mGridGoodsRules'");
    target.mCvGoodsQuantity = (CounterView) finder.findRequiredView(source, R.id.goods_quantity, "field 'mCvGoodsQuantity'");
    target.mTvUnStok = (TextView) finder.findRequiredView(source, R.id.tv_unstock, "field 'mTvUnStok'");
    target.mLayoutUnitBox = (LinearLayout) finder.findRequiredView(source, R.id.layout_unit_box, "field 'mLayoutUnitBox'");
    target.mFlowLayoutUnit = (FlowLinearlayout) finder.findRequiredView(source, R.id.layout_unit, "field 'mFlowLayoutUnit'");
    target.mTvUnitPrice = (TextView) finder.findRequiredView(source, R.id.tv_unitPrice, "field 'mTvUnitPrice'");
    target.mTvGoodsStok = (TextView) finder.findRequiredView(source, R.id.tv_goods_stock, "field 'mTvGoodsStok'");
    target.mTvMinBatch = (TextView) finder.findRequiredView(source, R.id.tv_min_batch, "field 'mTvMinBatch'");
    target.mTvUnitConvert = (TextView) finder.findRequiredView(source, R.id.tv_unit_convert, "field 'mTvUnitConvert'");
    target.mNestedScrollView = (NestedScrollView) finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
    target.mLayoutSupplierInfo = (LinearLayout) finder.findRequiredView(source, R.id.layout_supplier_info, "field 'mLayoutSupplierInfo'");
    target.mTvSupplierName = (TextView) finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
    target.mTvSettleType = (TextView) finder.findRequiredView(source, R.id.tv_settletype, "field 'mTvSettleType'");
    target.mTabParam = (TabLayout) finder.findRequiredView(source, R.id.param_tab, "field 'mTabParam'");
    target.mViewPagerParam = (CustomViewPager) finder.findRequiredView(source, R.id.param_viewpager, "field 'mViewPagerParam'");
    // view is reused for each of the clickable lookups. Each one is assigned to its field before
    // the listener is attached, so target already has the field when the first click arrives.
    view = finder.findRequiredView(source, R.id.tv_more_group, "field 'mTvMoreGroup' and method 'onClick'");
    target.mTvMoreGroup = (TextView) view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap on
    // a button such as tv_group_buy does not reach onClick twice. Every listener in this method
    // calls the same target.onClick, which tells the views apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onClick'");
    target.mTvShare = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_alone_buy, "field 'mTvAloneBuy' and method 'onClick'");
    target.mTvAloneBuy = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_group_buy, "field 'mTvGroupBuy' and method 'onClick'");
    target.mTvGroupBuy = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // btn_share, layout_all_product and layout_in_shop are looked up only to attach a listener. No
    // field keeps them, so reset has nothing to clear for these three.
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_all_product, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_in_shop, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Sets each of the 36 fields stored by inject back to null, so the activity stops holding those
   * views. The click listeners stay on the views, and each still holds target, so a click after
   * reset still reaches target.onClick.
   */
  public static void reset(com.example.ecrbtb.mvp.group_list.GroupDetailActivity target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mBanner = null;
    target.mTvName = null;
    target.mTvGroup = null;
    target.mTvStartTime = null;
    target.mTvEarnest = null;
    target.mTvPrice = null;
    target.mTvGroupPrice = null;
    target.mTvMinQuantity = null;
    target.mTvGroupInfo = null;
    target.mLayoutRvRules = null;
    target.mRvRules = null;
    target.mLayoutRvSpec = null;
    target.mLayoutGridRules = null;
    target.mTvSpec = null;
    target.mRvSpec = null;
    target.mGridGoodsRules = null;
    target.mCvGoodsQuantity = null;
    target.mTvUnStok = null;
    target.mLayoutUnitBox = null;
    target.mFlowLayoutUnit = null;
    target.mTvUnitPrice = null;
    target.mTvGoodsStok = null;
    target.mTvMinBatch = null;
    target.mTvUnitConvert = null;
    target.mNestedScrollView = null;
    target.mLayoutSupplierInfo = null;
    target.mTvSupplierName = null;
    target.mTvSettleType = null;
    target.mTabParam = null;
    target.mViewPagerParam = null;
    target.mTvMoreGroup = null;
    target.mTvShare = null;
    target.mTvAloneBuy = null;
    target.mTvGroupBuy = null;
  }
}
