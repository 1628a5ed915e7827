package com.example.ecrbtb.event;

/**
 * 商品信息更新成功
 */

public class UpdateGoodsSuccessEvent {
}
