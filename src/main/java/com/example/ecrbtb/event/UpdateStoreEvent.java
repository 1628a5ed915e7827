package com.example.ecrbtb.event;

/**
 * 门店信息更新
 */

public class UpdateStoreEvent {
}
