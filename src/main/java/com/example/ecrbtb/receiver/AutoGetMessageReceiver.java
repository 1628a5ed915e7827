/*
 * Does no work itself: each broadcast calls GetMessageService.startActionGetMessage with the
 * receiving Context.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.service.GetMessageService;

/**
 * 定时获取新消息：闹钟到点后查询新消息数量
 */
public class AutoGetMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GetMessageService.startActionGetMessage(context);
    }
}
