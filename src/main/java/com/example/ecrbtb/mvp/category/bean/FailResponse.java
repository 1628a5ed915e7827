/*
 * Gson model for an error body that carries only a msg text.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.google.gson.annotations.Expose;

/**
 * 带msg的错误返回
 */
public class FailResponse {

    @Expose
    public String msg;

    public FailResponse() {
    }
}
