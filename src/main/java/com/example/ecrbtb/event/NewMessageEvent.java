/*
 * Carries the number of new messages as a plain int.
 */
package com.example.ecrbtb.event;

/**
 * 新消息数量
 */

public class NewMessageEvent {

    public int messageCount;

    public NewMessageEvent(int messageCount) {
        this.messageCount = messageCount;
    }
}
