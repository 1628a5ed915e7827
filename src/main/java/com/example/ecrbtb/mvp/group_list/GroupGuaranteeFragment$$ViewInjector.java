/*
 * Binds the fragment's web view. inject looks up the required view with id web_view in the source,
 * casts it to MerchantWebView and stores it in mWebView; reset sets the field back to null.
 */
package com.example.ecrbtb.mvp.group_list;

import android.view.View;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;

public class GroupGuaranteeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.group_list.GroupGuaranteeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (MerchantWebView) view;
  }

  public static void reset(com.example.ecrbtb.mvp.group_list.GroupGuaranteeFragment target) {
    target.mWebView = null;
  }
}
