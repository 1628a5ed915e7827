/*
 * Wraps an AMap location client set up for a single high-accuracy fix with address, delivered to
 * the listener given at creation. Each getInstance call builds its own client, so callers do not
 * share one. stop() halts a request in progress and destroy() releases the client.
 */
package com.example.ecrbtb.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位，每次 start() 回调一次定位结果(含地址)
 */
public class LocationProvider {

    private AMapLocationClient mLocationClient;

    private LocationProvider(Context context, AMapLocationListener listener) {
        // The application context keeps the client from holding a reference to the calling
        // activity.
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With one-shot mode the client stops after the first fix, so each start() produces a
        // single callback.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(listener);
    }

    /**
     * 每个页面用自己的回调创建一个定位
     */
    public static LocationProvider getInstance(Context context, AMapLocationListener listener) {
        return new LocationProvider(context, listener);
    }

    public void start() {
        mLocationClient.startLocation();
    }

    public void stop() {
        mLocationClient.stopLocation();
    }

    public void destroy() {
        mLocationClient.onDestroy();
    }
}
