/*
 * Carries the search keyword, in msg, to whoever runs the search.
 */
package com.example.ecrbtb.event;

/**
 * 搜索关键字
 */

public class SearchEvent {

    public String msg;

    public SearchEvent(String msg) {
        this.msg = msg;
    }
}
