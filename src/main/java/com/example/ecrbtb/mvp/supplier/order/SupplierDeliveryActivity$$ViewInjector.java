/*
 * Connects the delivery screen's views to the activity's fields through a ButterKnife finder, and
 * sends clicks on the courier label and the commit button to the activity's onClick. reset clears
 * the connected fields.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.FlowRadioGroup;

public class SupplierDeliveryActivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout missing one of these ids fails here
   * with the quoted field description instead of leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.supplier.order.SupplierDeliveryActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mRadioGroup = (FlowRadioGroup) finder.findRequiredView(source, R.id.rg_depot, "field 'mRadioGroup'");
    target.mRvProduct = (RecyclerView) finder.findRequiredView(source, R.id.recycler_product, "field 'mRvProduct'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_express, "field 'mTvExpress' and method 'onClick'");
    target.mTvExpress = (TextView) view;
    // The debouncing listener filters rapid repeat taps before forwarding to the activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.mEdExpress = (EditText) finder.findRequiredView(source, R.id.et_number, "field 'mEdExpress'");
    // The commit button is connected only for its click and no field holds it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_commit_delivery, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  public static void reset(com.example.ecrbtb.mvp.supplier.order.SupplierDeliveryActivity target) {
    target.mToolbar = null;
    target.mRadioGroup = null;
    target.mRvProduct = null;
    target.mTvExpress = null;
    target.mEdExpress = null;
  }
}
