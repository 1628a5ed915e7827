/*
 * Finds the goods list screen's views in a finder source and assigns them to the activity's
 * package-visible fields. It also routes clicks on the search-clear icon, the search button and
 * the bottom add area to the activity's single onClick, which switches on the view id. inject must
 * run before the activity touches any of these fields, and reset later nulls all nine of them.
 * Each lookup is required, so a layout without one of these ids fails inside inject with the
 * description string naming the field.
 */
package com.example.ecrbtb.mvp.supplier.goods;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class GoodsListActivity$$ViewInjector{
    /**
     * Lookups run in field order, and the three clickable views get a listener right after their
     * field is assigned, so onClick never sees a field that is still unset for its own view.
     */
    public static void inject(ButterKnife.Finder finder, final GoodsListActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source,
                R.id.toolbar, "field 'mToolbar'");
        target.mEdtSearch = (EditText) finder.findRequiredView(source,
                R.id.edt_search, "field 'mEdtSearch'");
        View searchClearView = finder.findRequiredView(source,
                R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (ImageView) searchClearView;
        // The debouncing listener drops rapid repeat taps, so a double tap on the clear icon
        // reaches onClick once; the tapped view is passed through so onClick can tell the three
        // views apart by id.
        searchClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onClick(p);
            }
        });
        View btnSearchView = finder.findRequiredView(source,
                R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) btnSearchView;
        btnSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onClick(p);
            }
        });
        target.mTabLayout = (TabLayout) finder.findRequiredView(source,
                R.id.updown_tab, "field 'mTabLayout'");
        target.mRvCategory = (RecyclerView) finder.findRequiredView(source,
                R.id.rv_category, "field 'mRvCategory'");
        target.mRvContent = (RecyclerView) finder.findRequiredView(source,
                R.id.rv_content, "field 'mRvContent'");
        target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source,
                R.id.swipe_refresh, "field 'mRefreshLayout'");
        View addBottomView = finder.findRequiredView(source,
                R.id.layout_bottom_add, "field 'mAddBottomBtn' and method 'onClick'");
        target.mAddBottomBtn = (FrameLayout) addBottomView;
        addBottomView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onClick(p);
            }
        });
    }

    /**
     * Only the view fields are cleared; the click listeners set in inject stay attached to the
     * views themselves.
     */
    public static void reset(GoodsListActivity target) {
        target.mToolbar = null;
        target.mEdtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mTabLayout = null;
        target.mRvCategory = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mAddBottomBtn = null;
    }
}
