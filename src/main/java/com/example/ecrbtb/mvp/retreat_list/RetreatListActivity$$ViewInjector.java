/*
 * Binds the activity's view fields to views found by ID in the given source and routes clicks on
 * three of them to the activity's onClick. inject must run before the activity touches any of
 * these fields. With ButterKnife, findRequiredView throws when an ID is missing, and the quoted
 * text names the field in that error. reset nulls the same nine fields so the views are no longer
 * held once the screen is gone.
 */
package com.example.ecrbtb.mvp.retreat_list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class RetreatListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RetreatListActivity target, Object source) {
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        View view = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
        target.mLayoutAllorder = (LinearLayout) view;
        // DebouncingOnClickListener drops clicks that come in quick succession. It passes the
        // clicked view to target.onClick, whose switch on the view ID tells the three views apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvAllOrder = (TextView) finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'");
        target.mIvArrow = (ImageView) finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
        target.mEdtSearch = (EditText) finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'");
        // The clear icon and the search button share the single onClick handler, like the filter
        // area above.
        View view1 = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
        target.mSearchClear = (ImageView) view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view2 = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = (ImageButton) view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRvContent = (RecyclerView) finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'");
        target.mRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'");
    }

    /**
     * Assigns null to every field that inject set; these fields are not used after this call.
     */
    public static void reset(RetreatListActivity target) {
        target.mToolbar = null;
        target.mLayoutAllorder = null;
        target.mTvAllOrder = null;
        target.mIvArrow = null;
        target.mEdtSearch = null;
        target.mSearchClear = null;
        target.mBtnSearch = null;
        target.mRvContent = null;
        target.mRefreshLayout = null;
    }
}
