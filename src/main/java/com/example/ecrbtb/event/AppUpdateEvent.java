/*
 * Holds an update flag and the latest version name, both set through the constructor.
 */
package com.example.ecrbtb.event;

/**
 * app是否更新
 */

public class AppUpdateEvent {

    public boolean isUpdate = false;

    //最新版本号
    public String newVersion = "";

    public AppUpdateEvent(boolean isUpdate, String newVersion) {
        this.isUpdate = isUpdate;
        this.newVersion = newVersion;
    }
}
