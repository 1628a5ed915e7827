/*
 * Fills the panic-buy list activity's view fields from the given source and routes search-button
 * clicks to the activity's onClick; reset later drops those references. inject has to run once the
 * layout is in place, because findRequiredView looks up each id in it.
 */
package com.example.ecrbtb.mvp.panic_buy;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.BottomBar;

public class PanicBuyListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PanicBuyListActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mEtSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
        target.mSearchClear = (ImageView) finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear'");
        // The search button is kept in a local because it is both stored in a field and given a
        // click listener. The description string names both uses for findRequiredView's failure
        // message.
        View view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view;
        // DebouncingOnClickListener ignores repeat clicks that come in quick succession, so one
        // tap leads to one search request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTabLayout = (TabLayout) finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
        target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mBottomBar = (BottomBar) finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    }

    /**
     * Nulls the eight view fields set in inject. The click listener put on the search button is
     * not detached here.
     */
    public static void reset(PanicBuyListActivity target) {
        target.mToolbar = null;
        target.mEtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mTabLayout = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mBottomBar = null;
    }
}
