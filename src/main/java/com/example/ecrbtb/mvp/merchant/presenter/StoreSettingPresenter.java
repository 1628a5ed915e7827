/*
 * Saves a store's settings. When a new logo image path is given, it is uploaded first and the
 * returned URL is used; otherwise the existing logo is kept. Then the name, phone, location and
 * address are submitted through UserBiz. On success, only non-empty values are merged into the
 * Store object, which is saved locally via updateStore before the view is notified on the main
 * thread. The upload must finish before the commit because its URL feeds the commit.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.IStoreSettingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class StoreSettingPresenter implements BasePresenter {
    private IStoreSettingView storeSettingView;
    private UserBiz mUserBiz;

    /**
     * The UserBiz singleton is obtained with the context the view provides.
     */
    public StoreSettingPresenter(IStoreSettingView storeSettingView) {
        this.storeSettingView = storeSettingView;
        mUserBiz = UserBiz.getInstance(storeSettingView.getStoreSettingContext());
    }

    public int getStoreId() {
        return mUserBiz.getStoreId();
    }

    public String getToken() {
        return mUserBiz.getToken();
    }

    public Store getStore() {
        return mUserBiz.getStore();
    }

    public void updateStore( Store store){
        mUserBiz.updateStore(store);
    }

    public boolean isLogin(){
        return mUserBiz.isLogin();
    }

    //提交
    public void commitStoreSetting(final Store store, final AMapLocation location, String imagePath, final String tel, final String addres) {
        // When offline, no dialog is shown and the view only gets the network error.
        if (MyApplication.getInstance().isNetWork()) {
            storeSettingView.showSweetDialog();
            // An empty image path means the logo is unchanged: no upload runs and store.Logo is
            // sent as the image URL.
            if (!TextUtils.isEmpty(imagePath)) {
                List<String> list = new ArrayList<>();
                list.add(imagePath);
                mUserBiz.requestUploadImages(list, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // The upload reply is a comma-separated list and only the first URL is
                        // used. For example, "a.jpg,b.jpg" gives "a.jpg". An empty reply gives "",
                        // which the success merge below then ignores.
                        String imageUrl = TextUtils.isEmpty(result) ? "" : result.split(",")[0];
                        // The commit starts directly from the upload callback's thread; only the
                        // final view calls are moved to the main thread.
                        updateStoreSetting(store, location, imageUrl, tel, addres);
                    }

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The upload error text is replaced by a fixed image-upload
                                // failure message, and the commit is not attempted.
                                storeSettingView.showCommitError("图片上传失败");
                            }
                        });
                    }
                });
            } else {
                // The store must be non-null here and in the commit, since its Logo and Name are
                // read.
                updateStoreSetting(store, location, store.Logo, tel, addres);
            }
        } else {
            storeSettingView.showNetError();
        }
    }

    //提交信息
    private void updateStoreSetting(final Store store, final AMapLocation location, final String imageUrl, final String tel, final String addres) {
        // The name always comes from the passed Store; the location may be null, which the success
        // handler allows for.
        mUserBiz.commitStoreSetting(imageUrl, store.Name, tel, location, addres, new MyResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                // Only non-empty values overwrite the Store, so blank inputs keep the stored ones.
                // For example, an empty tel leaves store.Tel as it was.
                if (!TextUtils.isEmpty(imageUrl))
                    store.Logo = imageUrl;
                if (!TextUtils.isEmpty(tel))
                    store.Tel = tel;
                // Province, city and district are checked one by one, so a fix with an empty
                // district updates Province and City but keeps Area.
                if (location != null && !TextUtils.isEmpty(location.getProvince()))
                    store.Province = location.getProvince();
                if (location != null && !TextUtils.isEmpty(location.getCity()))
                    store.City = location.getCity();
                if (location != null && !TextUtils.isEmpty(location.getDistrict()))
                    store.Area = location.getDistrict();
                if (!TextUtils.isEmpty(addres))
                    store.Address = addres;
                // The merged store is saved locally before the view is told, so showCommitSuccess
                // receives the same object that was saved.
                updateStore(store);
                //通知UI更新
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        storeSettingView.showCommitSuccess(store);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                //通知UI更新
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        storeSettingView.showCommitError(error);
                    }
                });
            }
        });
    }
}
