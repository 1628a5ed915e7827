package com.example.ecrbtb.event;

/**
 * 核心配置初始化完成
 */

public class InitCoreConfigSuccessEvent {
}
