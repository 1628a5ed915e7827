/*
 * Wraps a list of FootBar items in one object; the list reference is stored as given.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.home.bean.FootBar;

import java.util.List;

/**
 * 首页底部导航栏
 */

public class HomeFootBarEvent {

    public List<FootBar> footBarList;

    public HomeFootBarEvent(List<FootBar> footBarList) {
        this.footBarList = footBarList;
    }
}
