/*
 * Bottom sheet that shows a product's after-sale guarantee text as HTML in a WebView. The text is
 * captured in the constructor. onCreateView inflates the layout and wires both the confirm text
 * and the close button to dismiss. setUiBeforShow then wraps the text in an HTML page and loads
 * it. Blank content, or the literal string "null", is replaced by a placeholder message.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 查看商品售后保障弹框
 */
public class AfterSaleDialog extends BottomBaseDialog<AfterSaleDialog> {
    private ImageButton mBtnClose;
    private TextView mTvSettingConfirm;
    private WebView mWebView;

    private String productAfterSale;

    public AfterSaleDialog(Context context, View animateView, String aftersale) {
        super(context, animateView);
        this.productAfterSale = aftersale;
        init();
    }

    private void init() {
        // Makes the sheet span the full screen width.
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_aftersale, null);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mTvSettingConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mWebView = (WebView) view.findViewById(R.id.web_view);

        mTvSettingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void setUiBeforShow() {
        initImageParam();
    }

    private void initImageParam() {
        // Cache and history are cleared before each load so that a page from an earlier showing is
        // not reused.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        String Content = "暂无售后保障";
        if (!TextUtils.isEmpty(productAfterSale)
                &&(!TextUtils.equals(productAfterSale,"null"))){
            Content = productAfterSale;
        }
        // Removes the DEL control character (U+007F) from the content before it is embedded in the
        // page.
        Content = Content.replace("\u007f", "");
        // The content is inserted as raw HTML markup, and the style caps images at full width so
        // wide pictures fit inside the sheet.
        String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
                + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\" dir=\"ltr\"><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" />"
                + "<meta name=\"keywords\" content=\"webview Android\" />"
                + "<style>img{max-width:100% !important;} </style></head><body>"
                + Content + "</body></html>";


        mWebView.addJavascriptInterface(this, "JsInterface");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Constants.IMAGE_URL is used as the base URL, so relative links in the content, such as
        // image paths, resolve against it.
        mWebView.loadDataWithBaseURL(Constants.IMAGE_URL, html, "text/html", "UTF-8", "about:blank");
    }
}
