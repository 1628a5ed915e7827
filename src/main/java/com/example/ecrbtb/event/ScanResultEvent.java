/*
 * Delivers the text read by a code scan to its subscribers.
 */
package com.example.ecrbtb.event;

/**
 * 扫码结果
 */

public class ScanResultEvent {

    public String code;

    public ScanResultEvent(String code) {
        this.code = code;
    }
}
