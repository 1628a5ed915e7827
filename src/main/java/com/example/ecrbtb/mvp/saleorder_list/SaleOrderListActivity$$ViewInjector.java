/*
 * Binds the sale order list screen's views to the activity's fields and wires click handling,
 * looking each view up by id through the finder on the given source. The toolbar, text, image,
 * search box, list and refresh layout are cast and assigned directly. The all-orders row,
 * search-clear icon and search button also forward clicks to the activity's single onClick. Call
 * inject before the activity touches any of these fields, and call reset once the views are no
 * longer needed.
 */
package com.example.ecrbtb.mvp.saleorder_list;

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

public class SaleOrderListActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SaleOrderListActivity target, Object source)
  {
    target.mToolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"));
    // The description names both the field and the onClick binding, so an error for a missing id
    // reports every use of that view.
    View allOrderView = finder.findRequiredView(source, R.id.layout_all_order, "field 'mLayoutAllorder' and method 'onClick'");
    target.mLayoutAllorder = ((LinearLayout)allOrderView);
    // The debouncing listener drops a click that arrives right after another debounced click, so a
    // double tap cannot start two actions. The real handling stays in the activity's onClick,
    // which switches on the view id.
    allOrderView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onClick(view);
      }
    });
    target.mTvAllOrder = ((TextView)finder.findRequiredView(source, R.id.tv_all_order, "field 'mTvAllOrder'"));
    target.mIvArrow = ((ImageView)finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'"));
    target.mEdtSearch = ((EditText)finder.findRequiredView(source, R.id.edt_search, "field 'mEdtSearch'"));
    View searchClearView = finder.findRequiredView(source, R.id.iv_search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = ((ImageView)searchClearView);
    searchClearView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onClick(view);
      }
    });
    View searchView = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
    target.mBtnSearch = ((ImageButton)searchView);
    // The search button shares onClick with the other two clickable views, and the activity tells
    // them apart by R.id.btn_search.
    searchView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onClick(view);
      }
    });
    target.mRvContent = ((RecyclerView)finder.findRequiredView(source, R.id.rv_content, "field 'mRvContent'"));
    target.mRefreshLayout = ((SwipeRefreshLayout)finder.findRequiredView(source, R.id.swipe_refresh, "field 'mRefreshLayout'"));
  }
  
  /**
   * Clears exactly the nine fields that inject assigns. The click listeners stay attached to the
   * views themselves.
   */
  public static void reset(SaleOrderListActivity target)
  {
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
