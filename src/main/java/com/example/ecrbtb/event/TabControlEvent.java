/*
 * Names by index the tab that a subscriber should switch to.
 */
package com.example.ecrbtb.event;

/**
 * 切换到指定位置的标签
 */

public class TabControlEvent {

    public int position;

    public TabControlEvent(int position) {
        this.position = position;
    }
}
