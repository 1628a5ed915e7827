/*
 * Gson target for an error body that carries only an ErrMsg text.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 带ErrMsg的错误返回
 */
public class ErrorResponse {

    @Expose
    public String ErrMsg;

    public ErrorResponse() {
    }
}
