package com.example.ecrbtb.event;

/**
 * 预售信息更新成功
 */

public class UpdatePreSaleSuccessEvent {
}
