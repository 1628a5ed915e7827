package com.example.ecrbtb.event;

/**
 * 退换货单更新成功
 */

public class RetreatUpdateSuccessEvent {
}
