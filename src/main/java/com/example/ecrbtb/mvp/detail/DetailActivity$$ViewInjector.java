/*
 * Binds DetailActivity's view fields by resource id through ButterKnife's Finder and attaches
 * click listeners, and reset clears those fields again. inject needs the layout holding these ids
 * to exist already, because every lookup is required. reset only nulls the fields and leaves the
 * listeners on the views. The fields are package-private in DetailActivity, so this class, sharing
 * its package, can assign them directly.
 */
package com.example.ecrbtb.mvp.detail;

import android.support.design.widget.TabLayout;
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

public class DetailActivity$$ViewInjector {
  /**
   * Binds each field by view id. Every clickable view routes to DetailActivity.onClick, which
   * dispatches on the view id.
   */
  public static void inject(ButterKnife.Finder finder, final DetailActivity target, Object source) {
    // Reused holder for the views that need both a field and a click listener, or a listener
    // alone.
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every id here must exist in the inflated layout; the text only feeds that failure message.
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    // The banner must be bound before DetailActivity's onStop, which calls stopTurning on it
    // without a null check.
    target.mBanner = (ConvenientBanner) finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mTvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvPrice = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
    target.mTvPanic = (TextView) finder.findRequiredView(source, R.id.tv_panic, "field 'mTvPanic'");
    target.mTvRetailPrice = (TextView) finder.findRequiredView(source, R.id.tv_retail_price, "field 'mTvRetailPrice'");
    target.mTvRules = (TextView) finder.findRequiredView(source, R.id.tv_rules, "field 'mTvRules'");
    target.mTvStock = (TextView) finder.findRequiredView(source, R.id.tv_stock, "field 'mTvStock'");
    target.mTvSells = (TextView) finder.findRequiredView(source, R.id.tv_sells, "field 'mTvSells'");
    target.mTvBuyLimit = (TextView) finder.findRequiredView(source, R.id.tv_buylimit, "field 'mTvBuyLimit'");
    target.mTvUnitConvert = (TextView) finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnitConvert'");
    target.mRvGift = (RecyclerView) finder.findRequiredView(source, R.id.rv_gift, "field 'mRvGift'");
    target.mRvPromotion = (RecyclerView) finder.findRequiredView(source, R.id.rv_promotion, "field 'mRvPromotion'");
    target.mRvCoupon = (RecyclerView) finder.findRequiredView(source, R.id.rv_coupon, "field 'mRvCoupon'");
    // The spec text is both stored in a field and made clickable, so one lookup serves both
    // purposes.
    view = finder.findRequiredView(source, R.id.tv_spec, "field 'mTvSpec' and method 'onClick'");
    target.mTvSpec = (TextView) view;
    // DebouncingOnClickListener drops a click that arrives before its debounce resets, so a quick
    // double tap does not run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The goods list, supplier block, comment and recommendation areas are plain field bindings
    // with no listener.
    target.mRvGoods = (RecyclerView) finder.findRequiredView(source, R.id.rv_goods, "field 'mRvGoods'");
    target.mLayoutSupplierInfo = (LinearLayout) finder.findRequiredView(source, R.id.layout_supplier_info, "field 'mLayoutSupplierInfo'");
    target.mTvSupplierName = (TextView) finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
    target.mTvSettleType = (TextView) finder.findRequiredView(source, R.id.tv_settletype, "field 'mTvSettleType'");
    target.mTvSupplierScore = (TextView) finder.findRequiredView(source, R.id.tv_supplier_score, "field 'mTvSupplierScore'");
    target.mTvCommentTitle = (TextView) finder.findRequiredView(source, R.id.tv_comment_title, "field 'mTvCommentTitle'");
    target.mLayoutComment = (LinearLayout) finder.findRequiredView(source, R.id.layout_comment, "field 'mLayoutComment'");
    target.mLayoutLikeBox = (LinearLayout) finder.findRequiredView(source, R.id.layout_like_box, "field 'mLayoutLikeBox'");
    target.mLayoutLike = (LinearLayout) finder.findRequiredView(source, R.id.layout_like, "field 'mLayoutLike'");
    // DetailActivity links the tab layout to this pager only when the first product data arrives.
    target.mTabParam = (TabLayout) finder.findRequiredView(source, R.id.param_tab, "field 'mTabParam'");
    target.mViewPagerParam = (CustomViewPager) finder.findRequiredView(source, R.id.param_viewpager, "field 'mViewPagerParam'");
    // Collection, add-to-cart and pay follow the spec view's pattern: a field plus a debounced
    // click.
    view = finder.findRequiredView(source, R.id.tv_collection, "field 'mTvCollection' and method 'onClick'");
    target.mTvCollection = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_add_cart, "field 'mTvAddCart' and method 'onClick'");
    target.mTvAddCart = (TextView) view;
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
    // Share, all-products and enter-shop get a listener only; DetailActivity keeps no field for
    // them.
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
   * Nulls all 30 bound fields while leaving the listeners in place, so any later access through
   * these fields sees null.
   */
  public static void reset(DetailActivity target) {
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mBanner = null;
    target.mTvName = null;
    target.mTvPrice = null;
    target.mTvPanic = null;
    target.mTvRetailPrice = null;
    target.mTvRules = null;
    target.mTvStock = null;
    target.mTvSells = null;
    target.mTvBuyLimit = null;
    target.mTvUnitConvert = null;
    target.mRvGift = null;
    target.mRvPromotion = null;
    target.mRvCoupon = null;
    target.mTvSpec = null;
    target.mRvGoods = null;
    target.mLayoutSupplierInfo = null;
    target.mTvSupplierName = null;
    target.mTvSettleType = null;
    target.mTvSupplierScore = null;
    target.mTvCommentTitle = null;
    target.mLayoutComment = null;
    target.mLayoutLikeBox = null;
    target.mLayoutLike = null;
    target.mTabParam = null;
    target.mViewPagerParam = null;
    target.mTvCollection = null;
    target.mTvAddCart = null;
    target.mTvPay = null;
  }
}
