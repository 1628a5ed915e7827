package com.example.ecrbtb.event;

/**
 * 门店保存成功
 */

public class UpdateStoreSuccessEvent {
}
