/*
 * Lazily created singleton that hands the alias to JPushInterface.setAlias together with a
 * sequence number that grows by one on each call.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名设置
 */
public class TagAliasOperatorHelper {

    private static TagAliasOperatorHelper mInstance;

    //每次设置别名的序号，用于区分回调
    private int sequence = 0;

    private TagAliasOperatorHelper() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances,
     * each with its own counter.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    /**
     * 设置推送别名，推送服务按别名把消息发给当前登录的账号
     */
    public synchronized void setJpushAlias(Context context, String alias) {
        // The increment and the call both run under the instance lock, so no two calls share a
        // sequence. The application context is passed on rather than the caller's context.
        sequence++;
        JPushInterface.setAlias(context.getApplicationContext(), sequence, alias);
    }
}
