package com.example.ecrbtb.event;

/**
 * 商品列表更新成功
 */

public class UpdateGoodsListSuccessEvent {
}
