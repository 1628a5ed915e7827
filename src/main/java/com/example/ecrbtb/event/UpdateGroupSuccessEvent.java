package com.example.ecrbtb.event;

/**
 * 团购信息更新成功
 */

public class UpdateGroupSuccessEvent {
}
