package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

/**
 * 网络连接监听类
 * 如果监听到网络变化的情况就会调用 onReceive()这个方法。
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkConnect----";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action must be non-null, because a String switch cannot take null.
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                //这个监听wifi的打开与关闭，与wifi的连接无关
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e(TAG, "wifiState" + wifiState);
                break;

            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                //这个监听wifi的连接状态即是否连上了一个有效无线路由
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The extra may be absent, in which case nothing is logged.
                if (null != parcelableExtra) {
                    //获取联网状态的NetworkInfo对象
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    //获取的State对象则代表着连接成功与否等状态
                    NetworkInfo.State state = networkInfo.getState();
                    //判断网络是否已经连接
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Log.e(TAG, "isConnected" + isConnected);
                }
                break;

            case ConnectivityManager.CONNECTIVITY_ACTION:
                //这个监听网络连接的变化，包括wifi和移动网络
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Log.i(TAG, "CONNECTIVITY_ACTION");

                // A null result means there is no default network at all.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    Log.e(TAG, "info.getTypeName()" + info.getTypeName());
                    Log.e(TAG, "getSubtypeName()" + info.getSubtypeName());
                    Log.e(TAG, "getState()" + info.getState());
                    Log.e(TAG, "getDetailedState()" + info.getDetailedState().name());
                    Log.e(TAG, "getDetailedState()" + info.getExtraInfo());
                    Log.e(TAG, "getType()" + info.getType());
                } else {
                    Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                }
                // Other actions fall through silently. This receiver only logs and changes no
                // state.
                break;
        }
    }
}
