package com.example.ecrbtb.event;

/**
 * 下单成功
 */

public class OrderSuccessEvent {
}
