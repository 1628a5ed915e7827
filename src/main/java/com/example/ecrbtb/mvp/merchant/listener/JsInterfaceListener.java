/*
 * Each @JavascriptInterface method passes its arguments unchanged to a JsCallBackListener method,
 * some under a new name, such as getMultiPickPhoto to OnMultiPickPhotoFunction or alipay to
 * OnOpenAlipayFunction. mListener is set once in the constructor and never checked, so every call
 * depends on it being non-null. Only getToken hands a value back to the script; every other method
 * returns nothing.
 */
package com.example.ecrbtb.mvp.merchant.listener;

import android.webkit.JavascriptInterface;

/**
 * Added to the WebView as window.JsInterface. Each method is a name the page script calls and
 * hands the call on to the screen's JsCallBackListener. Calls arrive on the WebView's JavaBridge
 * thread.
 */
public class JsInterfaceListener {

    private JsCallBackListener mListener;

    /**
     * The listener must be non-null; it is kept for the whole life of this object.
     */
    public JsInterfaceListener(JsCallBackListener listener) {
        this.mListener = listener;
    }

    @JavascriptInterface
    public void startLogin() {
        mListener.OnStartLogin();
    }

    @JavascriptInterface
    public void goBack() {
        mListener.OnGoBackFunction();
    }

    @JavascriptInterface
    public void productSearch(String keyword) {
        mListener.productSearch(keyword);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        mListener.setTitle(title);
    }

    /**
     * callFunction is passed through as given for the screen to use when it answers the page.
     */
    @JavascriptInterface
    public void JsOpenScanFunction(String callFunction) {
        mListener.openScan(callFunction);
    }

    /**
     * Same pattern as JsOpenScanFunction: the page's callback name goes to OnGetLocationFunction
     * unchanged.
     */
    @JavascriptInterface
    public void JsStartLocationFunction(String callFunction) {
        mListener.OnGetLocationFunction(callFunction);
    }

    @JavascriptInterface
    public void JsTakePhotoFunction() {
        mListener.OnTakePhotoFunction();
    }

    @JavascriptInterface
    public void wxpay(String json) {
        mListener.OnWechatPayFunction(json);
    }

    @JavascriptInterface
    public void alipay(String json) {
        mListener.OnOpenAlipayFunction(json);
    }

    /**
     * The argument is named json here but reaches OnSetStoreName as the plain string, with no
     * parsing; setAddress below does the same.
     */
    @JavascriptInterface
    public void setStoreName(String json) {
        mListener.OnSetStoreName(json);
    }

    @JavascriptInterface
    public void setAddress(String json) {
        mListener.OnSetAddress(json);
    }

    @JavascriptInterface
    public void getMultiPickPhoto(String json) {
        mListener.OnMultiPickPhotoFunction(json);
    }

    @JavascriptInterface
    public void JsOpenShareFunction(String url) {
        mListener.OnShareFunction(url);
    }

    @JavascriptInterface
    public void JsSpeedJoinFunction(String supplierId, String productId, String productNum) {
        mListener.SpeedJoinFunction(supplierId, productId, productNum);
    }

    @JavascriptInterface
    public void JsOpenGoodsFunction(String json) {
        mListener.OpenGoodsFunction(json);
    }

    @JavascriptInterface
    public void getRecordToken(String recordToken) {
        mListener.OnGetRecordTokenFunction(recordToken);
    }

    /**
     * The page reads the login token through this.
     */
    @JavascriptInterface
    public String getToken() {
        // The script waits for this call to return and receives the listener's string as the
        // result.
        return mListener.returnTokenFunction();
    }
}
