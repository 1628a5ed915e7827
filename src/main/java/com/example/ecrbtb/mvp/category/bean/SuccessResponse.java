/*
 * Generic Gson envelope: Success and Code give the outcome, Message the text and Content the
 * payload of type T.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

/**
 * 接口统一返回
 */
public class SuccessResponse<T> {

    @Expose
    public boolean Success;

    /**
     * 错误代码，4004为登录过期
     */
    @Expose
    public String Code;

    @Expose
    public String Message;

    @Expose
    public T Content;

    public SuccessResponse() {
    }
}
