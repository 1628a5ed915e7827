package com.example.ecrbtb.event;

/**
 * 更新进货车
 */

public class UpdateCartEvent {
}
