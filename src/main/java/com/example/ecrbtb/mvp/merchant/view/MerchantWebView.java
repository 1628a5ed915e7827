package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView the detail and goods layouts declare.
 */
public class MerchantWebView extends WebView {

    public MerchantWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
