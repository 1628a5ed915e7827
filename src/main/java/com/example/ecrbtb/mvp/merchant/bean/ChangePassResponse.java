/*
 * Holds the single Result code the server returns for a profile change.
 */
package com.example.ecrbtb.mvp.merchant.bean;

import com.google.gson.annotations.Expose;

/**
 * 资料修改返回，Result>=0为成功
 */
public class ChangePassResponse {

    @Expose
    public int Result;

    public ChangePassResponse() {
    }
}
