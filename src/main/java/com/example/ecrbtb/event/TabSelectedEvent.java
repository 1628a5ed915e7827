/*
 * Names by tag string the home tab that should be selected.
 */
package com.example.ecrbtb.event;

/**
 * 按标签名切换首页标签
 */

public class TabSelectedEvent {

    public String tag;

    public TabSelectedEvent(String tag) {
        this.tag = tag;
    }
}
