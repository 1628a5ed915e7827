/*
 * Gives the welcome screen its decisions and data by delegating to the UserBiz, WelcomeBiz and
 * MainBiz singletons fetched in the constructor. It answers login and first-start state and
 * decides whether the guide pages, a cached app cover or a cached daily picture can be shown. It
 * also fetches the registration protocol.
 */
package com.example.ecrbtb.mvp.welcome.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.mvp.login.bean.RegisterProtocol;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.welcome.bean.AppCover;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.example.ecrbtb.utils.AssetsReader;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 欢迎回话 p层
 */

public class WelcomePresenter implements BasePresenter {

    private UserBiz mUserBiz;
    private Context context;
    private WelcomeBiz mWelcomeBiz;
    private MainBiz mMainBiz;

    /**
     * The context is kept for reading assets in checkIsGuide; each biz receives it through its own
     * getInstance.
     */
    public  WelcomePresenter(Context context){
        this.context = context;
        mUserBiz = UserBiz.getInstance(context);
        mWelcomeBiz = WelcomeBiz.getInstance(context);
        mMainBiz = MainBiz.getInstance(context);
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    public int getZoneId() {
        return mUserBiz.getZoneId();
    }

    public Proprietor getProprietor() {
        return mUserBiz.initProprietor();
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    public boolean getJpushIsStop()
    {
        return mUserBiz.getJpushIsStop();
    }

    public boolean getIsFirstStart() {
        return mUserBiz.getIsFirstStart();
    }
    public void setIsFirstStart(boolean IsFirstStart) {
        mUserBiz.setIsFirstStart(IsFirstStart);
    }

    public boolean getIsReadProtocol() {
        return mUserBiz.getIsReadProtocol();
    }

    public void setIsReadProtocol(boolean IsReadProtocol)
    {
        mUserBiz.setIsReadProtocol(IsReadProtocol);
    }

    /**
     * A null proprietor changes nothing; otherwise the customized flag is saved as true before
     * initCustomized runs.
     */
    public void updateCustomizedFlag(Proprietor mProprietor)
    {
        if(mProprietor!=null)
        {
            mUserBiz.saveCustomizedFlag(true);
            mUserBiz.initCustomized();
        }
    }

    public void exitLogin()
    {
        // Constants.IS_SUPPLIER_LOGIN is a global flag that chooses which kind of login is
        // cleared.
        if(Constants.IS_SUPPLIER_LOGIN)
        {
            mUserBiz.exitSupplierLogin();
        }
        else
        {
            mUserBiz.exitStoreLogin();
        }
    }

    /**
     * Guide pages are shown only on a first start and only when the guide_images assets folder
     * lists at least one file; a null listing counts as none.
     */
    public boolean checkIsGuide() {
        String[] guideImgNames = AssetsReader.getAssetsFiles(context, "guide_images");
        return getIsFirstStart()&&guideImgNames!=null&&guideImgNames.length>0;
    }

    /**
     * True when at least one cover of the newest show day has a non-empty localUrl; a null result
     * from WelcomeBiz counts as no cover.
     */
    public boolean checkAppCover() {
        // The collected list matters only for whether it is empty; it is not returned.
        List<AppCover> result = new ArrayList<AppCover>();
        List<AppCover> tmp = mWelcomeBiz.findLastdayAppCover();
        if (tmp != null && !tmp.isEmpty()) {
            for (AppCover item : tmp) {
                if (item != null && !StringUtils.isEmpty(item.localUrl)) {
                    result.add(item);
                }
            }
        }
        return !result.isEmpty();
    }

    /**
     * True only when a latest picture exists and its localDayUrl is non-empty.
     */
    public boolean checkOneDayOnePic() {
        OneDayOnePic mOneDayOnePic = mWelcomeBiz.findLastOneDayOnePic();
        return mOneDayOnePic != null && !StringUtils.isEmpty(mOneDayOnePic.localDayUrl);
    }

    /**
     * Both outcomes are re-posted to the Android main thread through an RxAndroid worker, so the
     * listener can touch views whatever thread MainBiz answers on.
     */
    public void getRegisterProtocol(int type, final MyResponseListener<RegisterProtocol> listener) {
        mMainBiz.requestRegisterProtocol(type, new MyResponseListener<RegisterProtocol>() {
            @Override
            public void onResponse(final RegisterProtocol data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
        });
    }
}
