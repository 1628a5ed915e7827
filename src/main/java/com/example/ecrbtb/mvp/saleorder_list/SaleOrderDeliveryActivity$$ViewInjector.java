/*
 * Binds the delivery screen's views to the activity's fields by resource id and routes taps on the
 * courier text and the commit button to the activity's onClick. Every lookup is required, so a
 * layout missing any of these ids fails during inject. reset nulls the five fields; the commit
 * button has no field and is only wired.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.FlowRadioGroup;

public class SaleOrderDeliveryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SaleOrderDeliveryActivity target, Object source) {
    View view;
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mRadioGroup = (FlowRadioGroup) finder.findRequiredView(source, R.id.rg_depot, "field 'mRadioGroup'");
    target.mRvProduct = (RecyclerView) finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    // This view is both stored in a field and given a click listener, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.tv_express, "field 'mTvExpress' and method 'onClick'");
    target.mTvExpress = (TextView) view;
    // ButterKnife's debouncing listener ignores a second tap that arrives before the first has
    // been handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    target.mEdExpress = (EditText) finder.findRequiredView(source, R.id.et_number, "field 'mEdExpress'");
    // The commit button is only looked up to attach the listener.
    view = finder.findRequiredView(source, R.id.btn_commit_delivery, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(SaleOrderDeliveryActivity target) {
    target.mToolbar = null;
    target.mRadioGroup = null;
    target.mRvProduct = null;
    target.mTvExpress = null;
    target.mEdExpress = null;
  }
}
