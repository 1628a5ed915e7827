/*
 * Binds the shopping activity's widgets to its package-visible fields by looking each one up by
 * resource id through the given finder. It also sends clicks from six of those views to the
 * activity's single onClick(View) through debouncing listeners. inject must run after the layout
 * with all these ids exists in source, because every lookup is required. reset later sets the
 * fifteen bound fields back to null.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class GenShoppingActivity$$ViewInjector {
  /**
   * findRequiredView uses the quoted text to describe the binding when it fails, so a layout
   * missing any of these ids fails here instead of leaving a null field for later code to trip
   * over.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity target, Object source) {
    target.mToolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mTabLayout = (android.support.design.widget.TabLayout) finder.findRequiredView(source, R.id.tab, "field 'mTabLayout'");
    target.mViewPager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mLayoutBottom = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_bottom_bar, "field 'mLayoutBottom'");
    target.mLayoutShopping = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_shopping_cart, "field 'mLayoutShopping'");
    target.mLayoutShoppingContent = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layout_shopping_content, "field 'mLayoutShoppingContent'");
    target.mTvStoreName = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_store_name, "field 'mTvStoreName'");
    // One View variable is reused for each widget that needs both a field and a click listener, so
    // the same lookup result can be cast into the field and then given its listener.
    View view;
    view = finder.findRequiredView(source, R.id.cb_all, "field 'mCbCheckAll' and method 'onClick'");
    target.mCbCheckAll = (android.widget.CheckBox) view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled on the main thread, so a quick double tap reaches onClick only once.
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = (android.widget.ImageButton) view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) finder.findRequiredView(source, R.id.cart_refresh, "field 'mRefreshLayout'");
    target.mRvShoppingCart = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'mRvShoppingCart'");
    view = finder.findRequiredView(source, R.id.btn_cart, "field 'mBtnCart' and method 'onClick'");
    target.mBtnCart = (android.widget.ImageButton) view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mTvCartNum = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_cart_num, "field 'mTvCartNum'");
    target.mTvTotup = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_totup, "field 'mTvTotup'");
    view = finder.findRequiredView(source, R.id.tv_settlement, "field 'mTvSettlement' and method 'onClick'");
    target.mTvSettlement = (android.widget.TextView) view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The blank area and the close button are bound only for their clicks and have no field, which
    // is why reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.layout_shopping_blank, "method 'onClick'");
    ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(
                      View p0
              ) {
                target.onClick(p0);
              }
            });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(
                      View p0
              ) {
                target.onClick(p0);
              }
            });
  }

  /**
   * Nulls exactly the fields that inject assigned, so the activity drops its view references; the
   * listeners that inject set on the views are left in place.
   */
  public static void reset(com.example.ecrbtb.mvp.supplier.genorder.GenShoppingActivity target) {
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mLayoutBottom = null;
    target.mLayoutShopping = null;
    target.mLayoutShoppingContent = null;
    target.mTvStoreName = null;
    target.mCbCheckAll = null;
    target.mBtnDelete = null;
    target.mRefreshLayout = null;
    target.mRvShoppingCart = null;
    target.mBtnCart = null;
    target.mTvCartNum = null;
    target.mTvTotup = null;
    target.mTvSettlement = null;
  }
}
