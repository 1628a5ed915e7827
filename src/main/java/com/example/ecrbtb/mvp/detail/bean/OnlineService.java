/*
 * Empty holder with no fields and only a no-argument constructor.
 */
package com.example.ecrbtb.mvp.detail.bean;

/**
 * 在线客服(DetailBiz解析，目前没有读取任何字段)
 */
public class OnlineService {

    public OnlineService() {
    }
}
