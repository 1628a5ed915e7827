/*
 * Renders a group product's Description followed by its Intro as HTML in a web view, and opens a
 * tapped image in ImageBrowseActivity. initImageParam builds the page, collects its img sources
 * into imgs and loads it; once the page has loaded, injected script wires every img click to
 * openImage. openImage defers the launch by 500 ms and drops it if a page start or link load has
 * cleared mIsClick. Product events re-render the page, and onDestroy unregisters and tears the
 * view down.
 */
package com.example.ecrbtb.mvp.group_list;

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
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.merchant.view.MerchantWebView;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商品详情页面
 */
public class GroupImageFragment extends BasePageFragment {

    /**
     * Filled from R.id.web_view by the view injector and set to null by ButterKnife.reset in
     * onDestroy.
     */
    MerchantWebView mWebView;
    /**
     * Rebuilt on every render from the loaded HTML; openImage searches it for the tapped index.
     */
    private ArrayList<String> imgs;// 存储的图片数据

    private GroupProduct mGroupProduct;

    private boolean mIsClick = false;// 判断是否点击图片

    public GroupImageFragment() {

    }

    public GroupImageFragment(GroupProduct groupProduct) {
        mGroupProduct = groupProduct;
    }

    /**
     * Keeps the product reachable after recreation through the "product" argument that
     * initInstanceState restores.
     */
    public static GroupImageFragment newInstance(GroupProduct groupProduct) {
        GroupImageFragment fragment = new GroupImageFragment(groupProduct);
        Bundle args = new Bundle();
        args.putParcelable("product", groupProduct);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // 系统经空构造函数重建时从参数中取回商品
        if (mGroupProduct == null && getArguments() != null) {
            mGroupProduct = getArguments().getParcelable("product");
        }
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Subscribing before rendering lets a later GroupProductParameterEvent replace the product
        // and rebuild the page.
        registerEventBus();
        initImageParam();
    }

    private void initImageParam() {
        // Runs ahead of the content check, so even a hidden view drops the previous page's cache
        // and history.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Visibility depends on Intro alone: a product that has a Description but an empty or
        // "null" Intro is hidden.
        if (mGroupProduct != null && (!TextUtils.isEmpty(mGroupProduct.Intro)
            && !TextUtils.equals(mGroupProduct.Intro, "null"))) {
            if (imgs == null) {
                imgs = new ArrayList<>();
            } else {
                imgs.clear();
            }
            // Description comes first, then Intro. For example, "<p>A</p>" and "<img src=b.jpg>"
            // give "<p>A</p><img src=b.jpg>"; an empty part adds nothing.
            String title = (StringUtils.isEmpty(mGroupProduct.Description) ? "" : mGroupProduct.Description)
                + (StringUtils.isEmpty(mGroupProduct.Intro) ? "" : mGroupProduct.Intro);
            title = title.replace("\u007f", "");
            String data = title;
            imgs.addAll(CommonUtils.matchHtml(data, "img", "src")); // 获取html中图片数据
            // The argument-free format only collapses %% to %, so "100%%" renders as "100%", and a
            // literal % added here must be doubled. The viewport meta fixes the page width to the
            // device and disables zoom.
            String htmlHead = String.format(
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head><meta "
                    + "http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta name=\"viewport\" "
                    + "content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" "
                    + "/><meta name=\"keywords\" content=\"webview Android\" /><style>img{max-width:100%% "
                    + "!important;} </style></head><body>") + data + "</body></html>";
            mWebView.addJavascriptInterface(this, "JsInterface");
            // Needed both for the injected click handlers and for their call into JsInterface.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    // Any new page load cancels a pending image tap.
                    mIsClick = false;
                    super.onPageStarted(webView, s, bitmap);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    //注入JS函数监听
                    String js =
                        "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs"
                            + ".length;i++) "
                            + "{      objs[i].onclick=function() "
                            + "{             window.JsInterface.openImage(this.src);         "
                            + "}   }})()";
                    // Runs after every load and attaches handlers to the img elements present at
                    // that point.
                    view.loadUrl(js);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is handed to startWebUrlOrActivity and never loaded here, because
                    // true is returned.
                    mIsClick = false;
                    startWebUrlOrActivity(url);
                    return true;
                }
            });
            // Relative src values resolve against Constants.IMAGE_URL, and about:blank is stored
            // as the history URL.
            mWebView.loadDataWithBaseURL(Constants.IMAGE_URL, htmlHead, "text/html", "utf-8", "about:blank");
            mWebView.setVisibility(View.VISIBLE);
        } else {
            mWebView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onReceiveMessage(GroupProductParameterEvent groupProduct) {
        // Nothing happens once the activity is finishing.
        if (!_mActivity.isFinishing()) {
            // Example: with no product held, or with a held ProductId of 0, any event product is
            // taken; with 7 held, only events with id 7 are accepted.
            if (groupProduct.mGroupProduct != null
                && (mGroupProduct == null || mGroupProduct.ProductId == 0
                    || groupProduct.mGroupProduct.ProductId == mGroupProduct.ProductId)) {
                mGroupProduct = groupProduct.mGroupProduct;
                initImageParam();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribed before the view is destroyed, so no event drives initImageParam afterwards.
        unregisterEventBus();

        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        ButterKnife.reset(this);
    }

    @Override
    public int getResourceId() {
        // Must hold a view with id web_view, which the injector requires.
        return R.layout.fragment_detail_image;
    }

    @JavascriptInterface
    public void openImage(final String imgSrc) {
        mIsClick = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Bails out if a navigation reset the flag during the delay, or if the page passed
                // no src.
                if (!mIsClick || TextUtils.isEmpty(imgSrc)) {
                    return;
                } else {
                    if (imgs == null) {
                        imgs = new ArrayList<>();
                    }
                    // An empty list gets the tapped src, so the browser has one image at position
                    // 0.
                    if (imgs.isEmpty()) { // 点击的时候集合为空时，
                        imgs.add(imgSrc);
                    }

                    int position = 0; // 如果position为0，则默认点击图片为第一张
                    // 循环对比传过来的图片路径，和当前集合中是否一致
                    for (int i = 0; i < imgs.size(); i++) {
                        String url = imgs.get(i);
                        if (url.equals(imgSrc)) {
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
