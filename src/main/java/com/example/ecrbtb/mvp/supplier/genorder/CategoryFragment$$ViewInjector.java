/*
 * Binds CategoryFragment's views from the fragment_category layout to its package-private fields
 * and routes clicks on the search button to the fragment's onClick. reset nulls the same seven
 * fields, so inject must run before any of them is read, and the fields must not be used after
 * reset.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CategoryFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.genorder.CategoryFragment target, Object source) {
        target.mRvType = (RecyclerView) finder.findRequiredView(source, R.id.rv_type, "field 'mRvType'");
        target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
        target.mEtSearch = (EditText) finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
        target.mSearchClear = (ImageView) finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear'");
        // One lookup serves both the field and the click listener. The description string names
        // both, so the error raised when the view is missing points at each binding.
        View view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so
        // a double tap runs only one search.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View clickedView
                    ) {
                        target.onClick(clickedView);
                    }
                });
        target.mTabLayout = (TabLayout) finder.findRequiredView(source, R.id.sort_tab, "field 'mTabLayout'");
    }

    /**
     * Called through ButterKnife.reset in onDestroyView, so the fragment holds no views once its
     * view is destroyed.
     */
    public static void reset(com.example.ecrbtb.mvp.supplier.genorder.CategoryFragment target) {
        target.mRvType = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
        target.mEtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mTabLayout = null;
    }
}
