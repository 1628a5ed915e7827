package com.example.ecrbtb.listener;

/**
 * 运行时权限申请结果回调
 */
public interface PermissionsResultListener {

    //全部权限已授予
    void onSuccessful(int[] grantResults);

    //有权限被拒绝
    void onFailure();
}
