/*
 * Calls arrive straight from JsInterfaceListener on the WebView's JavaBridge thread, so an
 * implementation has to move any view work to the main thread itself. returnTokenFunction is the
 * only method with a result; its string goes back to the page. The methods taking callFunction get
 * the name untouched from the page, for the screen to use when it answers.
 */
package com.example.ecrbtb.mvp.merchant.listener;

/**
 * What the page script asks the screen to do, handed on by JsInterfaceListener.
 */
public interface JsCallBackListener {

    public void OnGoBackFunction();

    public void OnStartLogin();

    public void openScan(String callFunction);

    public void OnTakePhotoFunction();

    public void OnMultiPickPhotoFunction(String json);

    public void SpeedJoinFunction(String supplierId, String productId, String productNum);

    public void productSearch(String keyword);

    public void OnOpenAlipayFunction(String payInfo);

    public void OnWechatPayFunction(String wxPayOrderJson);

    public void OnShareFunction(String url);

    public void OnSetAddress(String address);

    public void OnSetStoreName(String storeName);

    public String returnTokenFunction();

    public void OnGetRecordTokenFunction(String token);

    public void OnGetLocationFunction(String callFunction);

    public void OpenGoodsFunction(String json);

    public void setTitle(String title);
}
