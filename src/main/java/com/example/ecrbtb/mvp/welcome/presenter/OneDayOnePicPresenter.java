/*
 * Pass-through presenter over WelcomeBiz obtained from the Context: getLastOneDayOnePic returns
 * the result of findLastOneDayOnePic and getAllOneDayOnePics the list from findAllOneDayOnePics,
 * both unchanged and returned directly, with no view callbacks.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

import java.util.List;

/**
 * desc : 每日一图 p层
 */
public class OneDayOnePicPresenter implements BasePresenter {

    private WelcomeBiz mWelcomeBiz;

    public OneDayOnePicPresenter(Context context) {
        mWelcomeBiz = WelcomeBiz.getInstance(context);
    }

    public OneDayOnePic getLastOneDayOnePic() {
        return mWelcomeBiz.findLastOneDayOnePic();
    }

    public List<OneDayOnePic> getAllOneDayOnePics() {
        return mWelcomeBiz.findAllOneDayOnePics();
    }
}
