/*
 * Binds ImageFragment's mWebView to the layout's web_view view; reset sets the field back to null.
 */
package com.example.ecrbtb.mvp.detail;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;

public class ImageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.detail.ImageFragment target, Object source) {
    // A missing web_view makes findRequiredView fail, naming the field.
    target.mWebView = (MerchantWebView) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
  }

  public static void reset(com.example.ecrbtb.mvp.detail.ImageFragment target) {
    target.mWebView = null;
  }
}
