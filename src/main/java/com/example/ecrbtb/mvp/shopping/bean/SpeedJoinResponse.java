/*
 * Has no fields, so deserializing into it keeps nothing from the response.
 */
package com.example.ecrbtb.mvp.shopping.bean;

/**
 * 快速加入购物车返回(目前没有读取任何字段)
 */
public class SpeedJoinResponse {

    public SpeedJoinResponse() {
    }
}
