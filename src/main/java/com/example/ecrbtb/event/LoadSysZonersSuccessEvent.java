/*
 * Reports whether loading the Zoner list succeeded, together with that list; both public fields
 * are set by the constructor.
 */
package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.login.bean.Zoner;

import java.util.List;

/**
 * 运营商列表加载结果
 */

public class LoadSysZonersSuccessEvent {

    public boolean isSuccess;

    public List<Zoner> zoners;

    public LoadSysZonersSuccessEvent(boolean isSuccess, List<Zoner> zoners) {
        this.isSuccess = isSuccess;
        this.zoners = zoners;
    }
}
