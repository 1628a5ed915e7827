/*
 * Pass-through presenter: the constructor gets WelcomeBiz from the given Context, and
 * getLastdayAppCover returns the list from findLastdayAppCover unchanged, with no view callbacks.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

import java.util.List;

/**
 * desc : 启动封面 p层
 */
public class AppCoverPresenter implements BasePresenter {

    private WelcomeBiz mWelcomeBiz;

    public AppCoverPresenter(Context context) {
        mWelcomeBiz = WelcomeBiz.getInstance(context);
    }

    public List<AppCover> getLastdayAppCover() {
        return mWelcomeBiz.findLastdayAppCover();
    }
}
