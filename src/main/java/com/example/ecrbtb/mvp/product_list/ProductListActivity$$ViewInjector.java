/*
 * Binds the product list screen's views to ProductListActivity's package-visible fields and sends
 * clicks on six of them to the activity's single onClick(View), which then switches on the view
 * id. inject must run on the inflated layout before the activity reads any of those fields. reset
 * nulls the same twenty fields afterwards. Every lookup goes through ButterKnife's Finder, and the
 * source object is the view hierarchy searched.
 */
package com.example.ecrbtb.mvp.product_list;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class ProductListActivity$$ViewInjector {
    /**
     * findRequiredView never returns null: when an id is absent, ButterKnife throws and quotes the
     * description string. Every field assigned here is therefore non-null once inject returns, and
     * each cast assumes the layout uses that id for that widget type.
     */
    public static void inject(ButterKnife.Finder finder, final ProductListActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mDrawerLayout = (DrawerLayout) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
        target.mLinearSearch = (LinearLayout) finder.findRequiredView(source, R.id.linear_search, "field 'mLinearSearch'");
        // The view is kept in a local so that one lookup both fills the field and receives the
        // click listener. The description names both uses for the error message.
        View view3 = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch' and method 'onClick'");
        target.mEtSearch = (EditText) view3;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // double tap reaches target.onClick once. The handler goes in doClick rather than onClick.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view1 = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (ImageView) view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = finder.findRequiredView(source, R.id.iv_layout, "field 'mIvChangeLayout' and method 'onClick'");
        target.mIvChangeLayout = (ImageView) view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvSupplierName = (TextView) finder.findRequiredView(source, R.id.tv_supplier_name, "field 'mTvSupplierName'");
        target.mTabLayout = (TabLayout) finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
        target.mLinearDiscountHeader = (LinearLayout) finder.findRequiredView(source, R.id.layout_discount_header, "field 'mLinearDiscountHeader'");
        target.mTvDiscountTitle = (TextView) finder.findRequiredView(source, R.id.tv_discount_title, "field 'mTvDiscountTitle'");
        target.mTvPromotionTag = (TextView) finder.findRequiredView(source, R.id.tv_promotion_tag, "field 'mTvPromotionTag'");
        target.mTvCouponTag = (TextView) finder.findRequiredView(source, R.id.tv_coupon_tag, "field 'mTvCouponTag'");
        target.mLinearDiscountContent = (LinearLayout) finder.findRequiredView(source, R.id.layout_discount_content, "field 'mLinearDiscountContent'");
        target.mTvDiscountTime = (TextView) finder.findRequiredView(source, R.id.tv_discount_time, "field 'mTvDiscountTime'");
        target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        View view = finder.findRequiredView(source, R.id.screen_layout, "field 'mScreenLayout' and method 'onClick'");
        target.mScreenLayout = (LinearLayout) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvScreen = (TextView) finder.findRequiredView(source, R.id.tv_screen, "field 'mTvScreen'");
        target.mIvScreen = (ImageView) finder.findRequiredView(source, R.id.iv_screen, "field 'mIvScreen'");
        target.mRvScreen = (RecyclerView) finder.findRequiredView(source, R.id.rv_screen, "field 'mRvScreen'");
        // tv_reset and tv_confirm get listeners but no field, because the activity only reacts to
        // their clicks by id. They are still required views, so the layout must contain both.
        finder.findRequiredView(source, R.id.tv_reset, "method 'onClick'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
        finder.findRequiredView(source, R.id.tv_confirm, "method 'onClick'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Clears exactly the twenty fields inject assigned and leaves the click listeners on the views
     * in place. After it runs, any activity code that reads these fields sees null.
     */
    public static void reset(ProductListActivity target) {
        target.mToolbar = null;
        target.mDrawerLayout = null;
        target.mLinearSearch = null;
        target.mEtSearch = null;
        target.mSearchClear = null;
        target.mIvChangeLayout = null;
        target.mTvSupplierName = null;
        target.mTabLayout = null;
        target.mLinearDiscountHeader = null;
        target.mTvDiscountTitle = null;
        target.mTvPromotionTag = null;
        target.mTvCouponTag = null;
        target.mLinearDiscountContent = null;
        target.mTvDiscountTime = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mScreenLayout = null;
        target.mTvScreen = null;
        target.mIvScreen = null;
        target.mRvScreen = null;
    }
}
