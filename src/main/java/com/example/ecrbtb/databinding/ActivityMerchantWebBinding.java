/*
 * Declares the typed view holder for the merchant web layout. It exposes the root LinearLayout, a
 * progress bar, a swipe-refresh container and a Tencent SDK WebView as final fields. Callers get
 * an instance from the static inflate or bind methods. The overloads without a component fill in
 * DataBindingUtil's default component and delegate to the deprecated overloads, which work on
 * R.layout.activity_merchant_web through ViewDataBinding.
 */
package com.example.ecrbtb.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.tencent.smtt.sdk.WebView;

public abstract class ActivityMerchantWebBinding extends ViewDataBinding {

    public final LinearLayout flRoot;
    public final ProgressBar progressBar;
    public final VpSwipeRefreshLayout swipeRefresh;
    public final WebView webView;

    /**
     * Receives the child views already located by the subclass, in the order flRoot, progressBar,
     * swipeRefresh, webView, and passes the observed-field count to ViewDataBinding.
     */
    protected ActivityMerchantWebBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout flRoot, ProgressBar progressBar, VpSwipeRefreshLayout swipeRefresh, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flRoot = flRoot;
        this.progressBar = progressBar;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }

    public static ActivityMerchantWebBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMerchantWebBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_merchant_web, root, attachToRoot, bindingComponent);
    }

    public static ActivityMerchantWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMerchantWebBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Passes a null parent and false, so the returned root view is not attached anywhere.
        return ViewDataBinding.<ActivityMerchantWebBinding>inflateInternal(inflater, R.layout.activity_merchant_web, null, false, bindingComponent);
    }

    public static ActivityMerchantWebBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMerchantWebBinding bind(View view, Object bindingComponent) {
        // Binds an already inflated view; ViewDataBinding resolves the binding from the layout id
        // and the result is cast to this type.
        return (ActivityMerchantWebBinding)bind(bindingComponent, view, R.layout.activity_merchant_web);
    }
}
