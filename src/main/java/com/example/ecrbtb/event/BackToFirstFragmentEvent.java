package com.example.ecrbtb.event;

/**
 * 返回首页第一个标签
 */

public class BackToFirstFragmentEvent {
}
