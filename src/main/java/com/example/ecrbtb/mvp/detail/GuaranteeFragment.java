/*
 * Renders a product's Guarantee HTML in a MerchantWebView and lets the user tap its images to open
 * them in ImageBrowseActivity. initView registers for event bus messages and builds the page. A
 * ProductParameterEvent for the same ProductId replaces the product and rebuilds it. Building
 * collects the img src values into imgs, wraps the HTML in a full document and, after loading,
 * injects a script that sends image taps to openImage. openImage waits 500 ms and checks mIsClick,
 * which page starts and link navigations clear, before opening the browser at the tapped image.
 */
package com.example.ecrbtb.mvp.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.ButterKnife;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.event.ProductParameterEvent;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;
import com.example.ecrbtb.utils.CommonUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商品图文详情页
 */
public class GuaranteeFragment extends BasePageFragment {
  /**
   * Set by the view injector from web_view; ButterKnife.reset in onDestroy nulls it again.
   */
  MerchantWebView mWebView;//商品图文详情区域

  /**
   * Set by an image tap and cleared when navigation starts, so a tap that also starts a navigation
   * within the 500 ms delay does not open the image browser.
   */
  private boolean mIsClick = false;
  private Product mProduct;//商品
  /**
   * img src values extracted from the current content, handed to the image browser as its list.
   */
  private ArrayList<String> imgs;

  public GuaranteeFragment() {
  }

  public GuaranteeFragment(Product product) {
    this.mProduct = product;
  }

  /**
   * The product also goes into the arguments so initInstanceState can restore it when the fragment
   * is rebuilt through the empty constructor.
   */
  public static GuaranteeFragment newInstance(Product product) {
    GuaranteeFragment fragment = new GuaranteeFragment(product);
    Bundle args = new Bundle();
    args.putParcelable("product", product);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void initInstanceState(Bundle savedInstanceState) {
    super.initInstanceState(savedInstanceState);
    // 系统经空构造函数重建时从参数中取回商品
    if (mProduct == null && getArguments() != null) {
      mProduct = getArguments().getParcelable("product");
    }
  }

  @Override
  public int getResourceId() {
    return R.layout.fragment_detail_image;
  }

  @Override
  protected BasePresenter initPresenter() {
    // No presenter: the page is built straight from mProduct.
    return null;
  }

  @Override
  protected int getRootView() {
    return 0;
  }

  @Override
  protected void initView(View view) {
    super.initView(view);
    registerEventBus();//注册

    //初始化图文详情
    initGuarantee();
  }

  /**
   * 初始化图文详情
   */
  private void initGuarantee() {
    // Cache and history are cleared on every build, so a rebuild after an event does not keep the
    // old page in history.
    mWebView.clearCache(true);
    mWebView.clearHistory();
    String guarantee = "";
    // A missing Guarantee and the literal text "null" both count as no content, which hides the
    // web view below.
    if (mProduct != null && !TextUtils.isEmpty(mProduct.Guarantee) && !TextUtils.equals(mProduct.Guarantee, "null")) {
      guarantee = mProduct.Guarantee;
    }

    if (mProduct != null && !TextUtils.isEmpty(guarantee)) {
      if (imgs == null) {
        imgs = new ArrayList<>();
      } else {
        imgs.clear();
      }

      // DEL characters are stripped, and the cleaned text is both scanned for images and placed in
      // the body. The header goes through String.format with no arguments only to turn %% into the
      // single % of the CSS max-width rule. The content is appended after formatting, so any % in
      // the product HTML is left as it is.
      String content = guarantee.replace("\u007f", "");
      // The matched list replaces imgs, so openImage indexes into the images of the content now
      // shown.
      imgs = CommonUtils.matchHtml(content, "img", "src");

      //拼接html字符串
      String data = String.format("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
          + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />"
          + "<meta name=\"keywords\" content=\"webview Android\" /><style>img{max-width:100%% !important;} </style>"
          + "</head><body>") + content + "</body></html>";

      // Exposes this fragment to page script as window.JsInterface. The injected click handler
      // calls openImage by that name, and openImage carries @JavascriptInterface so the script can
      // reach it.
      mWebView.addJavascriptInterface(GuaranteeFragment.this, "JsInterface");
      mWebView.getSettings().setJavaScriptEnabled(true);
      mWebView.getSettings().setDefaultTextEncodingName("utf-8");
      mWebView.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
          // A new page load cancels any image tap still waiting in openImage's delay.
          mIsClick = false;
          super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          // Runs after each load so the handlers attach to the images now in the DOM. Each handler
          // passes the image's src to openImage.
          view.loadUrl("javascript:(function(){"
              + "var objs = document.getElementsByTagName(\"img\"); "
              + "for(var i=0;i<objs.length;i++) {"
              + "      objs[i].onclick=function() {"
              + "             window.JsInterface.openImage(this.src);"
              + "         }"
              + "   }"
              + "})()");
          super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
          // Returning true keeps the web view on this page: the link target goes to
          // startWebUrlOrActivity, and any pending image tap is cancelled.
          mIsClick = false;
          //跳转到相应页面
          startWebUrlOrActivity(s);
          //返回true说明url已经在上面跳转了
          return true;
        }
      });

      // Relative image paths resolve against Constants.IMAGE_URL, and about:blank is recorded as
      // the history URL.
      mWebView.loadDataWithBaseURL(Constants.IMAGE_URL, data, "text/html", "utf-8", "about:blank");
      mWebView.setVisibility(View.VISIBLE);
    } else {
      // With no product or empty Guarantee the web view is hidden rather than left blank.
      mWebView.setVisibility(View.GONE);
    }
  }

  @Subscribe
  public void onReceiveMessage(ProductParameterEvent event) {
    // Ignores events without a product, events for another ProductId and events arriving while the
    // activity is finishing. A match replaces the stored product and rebuilds the page.
    if (!_mActivity.isFinishing() && event.mProduct != null && mProduct != null
        && event.mProduct.ProductId == mProduct.ProductId) {
      mProduct = event.mProduct;
      //初始化图文详情
      initGuarantee();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterEventBus();//解注册
    // The web view is cleared and destroyed before ButterKnife.reset nulls the field.
    if (mWebView != null) {
      mWebView.clearCache(true);
      mWebView.clearHistory();
      mWebView.removeAllViews();
      mWebView.destroy();
    }

    ButterKnife.reset(this);
  }

  /**
   * 打开图片浏览页面
   */
  @JavascriptInterface
  public void openImage(final String imgSrc) {
    // Called from page script. The 500 ms delay lets a navigation from the same tap clear mIsClick
    // first.
    mIsClick = true;
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (mIsClick && !TextUtils.isEmpty(imgSrc)) {
          // When no images were extracted, the tapped src becomes the only entry and opens at
          // position 0.
          if (imgs == null) {
            imgs = new ArrayList<>();
          }
          if (imgs.isEmpty()) {
            imgs.add(imgSrc);
          }

          // position is the first index whose entry equals imgSrc, or 0 if none does. With imgs
          // [a, b, c] and a tap on b, it is 1.
          int position = 0;
          for (int i = 0; i < imgs.size(); i++) {
            if (imgs.get(i).equals(imgSrc)) {
              position = i;
              break;
            }
          }

          Intent intent = new Intent(_mActivity, ImageBrowseActivity.class);
          intent.putStringArrayListExtra("images", imgs);
          intent.putExtra("position", position);
          startActivityWithAnimation(intent);
        }
      }
    }, 500);
  }

}
