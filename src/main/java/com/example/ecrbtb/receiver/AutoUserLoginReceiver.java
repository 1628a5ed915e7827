/*
 * Does no work itself: each broadcast calls UserLoginService.startActionUserLogin with the
 * receiving Context and true.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.service.UserLoginService;

/**
 * 定时自动登录：闹钟到点后重新用token登录，并设置下一次闹钟
 */
public class AutoUserLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UserLoginService.startActionUserLogin(context, true);
    }
}
