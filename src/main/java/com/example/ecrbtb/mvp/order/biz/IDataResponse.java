package com.example.ecrbtb.mvp.order.biz;

/**
 * Result of a server request made through BaseBiz.
 */
public interface IDataResponse<T> {

    public void getResponseData(T response);

    public void onError(String msg);

    public void onComplete(String result);
}
