/*
 * Delivers either a typed result or an error message for one request.
 */
package com.example.ecrbtb.listener;

/**
 * 业务请求结果回调
 */
public interface MyResponseListener<T> {

    void onResponse(T response);

    void onError(String errorMsg);
}
