/*
 * Binds the pre-sale detail screen's widgets to PreSaleDetailActivity's fields and sends their
 * taps to its onClick. inject looks up each view by resource id in source through the finder,
 * casts it to the field's type and stores it on target. For the six clickable views it also
 * attaches a listener that forwards to target.onClick, so a single switch in the activity tells
 * them apart by view id. reset clears the same 24 fields that inject fills, and inject must run
 * before the activity reads any of them.
 */
package com.example.ecrbtb.mvp.pre_sale;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.CustomViewPager;

public class PreSaleDetailActivity$$ViewInjector {
  /**
   * The finder hides what source is, so one routine serves whatever holder the finder reads views
   * from. The quoted text names the field or method in the error findRequiredView raises when an
   * id is absent from the layout, so a missing view fails here rather than later as a null field.
   */
  public static void inject(ButterKnife.Finder finder, final PreSaleDetailActivity target, Object source) {
    View view;
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mBanner = (ConvenientBanner) finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mTvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvPreSale = (TextView) finder.findRequiredView(source, R.id.tv_presale, "field 'mTvPreSale'");
    target.mTvStartTime = (TextView) finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'");
    target.mLayoutEarnest = (LinearLayout) finder.findRequiredView(source, R.id.layout_earnest, "field 'mLayoutEarnest'");
    target.mTvEarnest = (TextView) finder.findRequiredView(source, R.id.tv_earnest, "field 'mTvEarnest'");
    target.mTvPrice = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPrePrice = (TextView) finder.findRequiredView(source, R.id.tv_preprice, "field 'mTvPrePrice'");
    target.mTvDeliveryTime = (TextView) finder.findRequiredView(source, R.id.tv_delivery_time, "field 'mTvDeliveryTime'");
    target.mLayoutDeliveryTime = (LinearLayout) finder.findRequiredView(source, R.id.layout_delivery_time, "field 'mLayoutDeliveryTime'");
    target.mTvUnitConvert = (TextView) finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnitConvert'");
    target.mTvSpec = (TextView) finder.findRequiredView(source, R.id.tv_spec, "field 'mTvSpec'");
    target.mRvRules = (RecyclerView) finder.findRequiredView(source, R.id.rv_rules, "field 'mRvRules'");
    target.mLayoutSupplierInfo = (LinearLayout) finder.findRequiredView(source, R.id.layout_supplier_info, "field 'mLayoutSupplierInfo'");
    target.mTvSupplierName = (TextView) finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
    target.mTvSettleType = (TextView) finder.findRequiredView(source, R.id.tv_settletype, "field 'mTvSettleType'");
    target.mNestedScrollView = (NestedScrollView) finder.findRequiredView(source, R.id.net_scroll, "field 'mNestedScrollView'");
    target.mTabParam = (TabLayout) finder.findRequiredView(source, R.id.param_tab, "field 'mTabParam'");
    target.mViewPagerParam = (CustomViewPager) finder.findRequiredView(source, R.id.param_viewpager, "field 'mViewPagerParam'");
    // One local view is reused for each lookup that needs both a field and a listener, because the
    // listener is attached to the same object that is stored.
    view = finder.findRequiredView(source, R.id.tv_collection, "field 'mTvCollection' and method 'onClick'");
    target.mTvCollection = (TextView) view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on favorite or buy
    // reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is final, so the anonymous listener can capture it. Every listener calls the
          // same onClick, which switches on p0.getId().
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_more_presale, "field 'mTvMorePreSale' and method 'onClick'");
    target.mTvMorePreSale = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onClick'");
    target.mTvPay = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Share, all-products and in-shop are bound for clicks only, so the activity keeps no field
    // for them and reset has nothing to clear.
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_all_product, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_in_shop, "method 'onClick'");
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
   * Only the field references are nulled. Listeners set in inject stay on the views, so a tap
   * after reset still calls target.onClick.
   */
  public static void reset(PreSaleDetailActivity target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mBanner = null;
    target.mTvName = null;
    target.mTvPreSale = null;
    target.mTvStartTime = null;
    target.mLayoutEarnest = null;
    target.mTvEarnest = null;
    target.mTvPrice = null;
    target.mTvPrePrice = null;
    target.mTvDeliveryTime = null;
    target.mLayoutDeliveryTime = null;
    target.mTvUnitConvert = null;
    target.mTvSpec = null;
    target.mRvRules = null;
    target.mLayoutSupplierInfo = null;
    target.mTvSupplierName = null;
    target.mTvSettleType = null;
    target.mNestedScrollView = null;
    target.mTabParam = null;
    target.mViewPagerParam = null;
    target.mTvCollection = null;
    target.mTvMorePreSale = null;
    target.mTvPay = null;
  }
}
