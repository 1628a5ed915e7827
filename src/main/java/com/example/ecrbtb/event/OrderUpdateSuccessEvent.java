package com.example.ecrbtb.event;

/**
 * 订单状态更新成功
 */

public class OrderUpdateSuccessEvent {
}
