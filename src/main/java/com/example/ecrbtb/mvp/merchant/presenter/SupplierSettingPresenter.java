/*
 * Handles a supplier's settings screen. It reads the current supplier record from UserBiz by the
 * stored supplier id, refreshes the logo from SupplierMainBiz, and submits logo, address and
 * intro. When an image path is given, it is uploaded first and the commit is nested inside the
 * upload's success callback. Every outcome reaches the view on the Android main thread, except a
 * failed logo refresh, which is silently ignored.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.view.ISupplierSettingView;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierLogo;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SupplierSettingPresenter implements BasePresenter {
    /**
     * Receives every result of the logo refresh and of commitSupplierSetting.
     */
    private ISupplierSettingView storeSettingView;
    private UserBiz mUserBiz;
    private SupplierMainBiz mMainBiz;

    public SupplierSettingPresenter(ISupplierSettingView storeSettingView) {
        this.storeSettingView = storeSettingView;
        mUserBiz = UserBiz.getInstance(storeSettingView.getSupplierSettingContext());
        // Both singletons come from the same context that the view supplies.
        mMainBiz = SupplierMainBiz.getInstance(storeSettingView.getSupplierSettingContext());
    }

    public int getSupplierId() {
        return mUserBiz.getSupplierId();
    }

    public String getToken() {
        return mUserBiz.getToken();
    }

    public Supplier getSupplier() {
        // The lookup repeats on each call, so it reflects the latest saved record rather than a
        // value cached in the presenter.
        return mUserBiz.getSupplierById(mUserBiz.getSupplierId());
    }

    public void updateSupplier(Supplier supplier) {
        mUserBiz.updateSupplier(supplier);
    }

    public boolean isLogin() {
        return mUserBiz.isLogin();
    }

    //刷新logo
    public void getSupplierLogo() {
        // When offline, the refresh is skipped without telling the view.
        if (!MyApplication.getInstance().isNetWork())
            return;
        mMainBiz.requestSupplierLogo(new MyResponseListener<SupplierLogo>() {
            @Override
            public void onResponse(final SupplierLogo data) {
                // The local record is read, changed and saved on the main thread along with the
                // view update.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        Supplier supplier = getSupplier();
                        // Only a non-empty logo from the server replaces the stored one; otherwise
                        // the view still gets the current supplier unchanged.
                        if (data != null && !StringUtils.isEmpty(data.Logo)) {
                            supplier.Logo = data.Logo;
                            mUserBiz.updateSupplier(supplier);
                        }
                        storeSettingView.getSupplierInfo(supplier);
                    }
                });
            }

            // Failures are swallowed, so the view keeps whatever it showed before.
            @Override
            public void onError(String error) {
            }
        });
    }

    //提交供应商设置
    public void commitSupplierSetting(String imagePath, final String addres, final String intro) {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog is shown only on the online path; offline goes straight to showNetError.
            storeSettingView.showSweetDialog();
            if (!TextUtils.isEmpty(imagePath)) {
                List<String> list = new ArrayList<>();
                list.add(imagePath);
                mUserBiz.requestUploadImages(list, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // The first URL of the comma-separated upload reply is used, so
                        // "x.png,y.png" gives "x.png", and an empty reply sends an empty logo.
                        final String imageUrl = TextUtils.isEmpty(result) ? "" : result.split(",")[0];
                        // The commit runs only after a successful upload, so it can send the
                        // uploaded URL; a failed upload never reaches it.
                        mUserBiz.commitSupplierSetting(imageUrl, addres, intro, new MyResponseListener<String>() {
                            @Override
                            public void onResponse(String result) {
                                //通知UI更新
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This path does not call updateSupplier; the view
                                        // receives the submitted logo URL, address and intro
                                        // directly.
                                        storeSettingView.showCommitSuccess(imageUrl, addres, intro);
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

                    @Override
                    public void onError(String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The upload error is replaced by a fixed failure message.
                                storeSettingView.showCommitError("图片上传失败");
                            }
                        });
                    }
                });
            } else {
                // With no image selected, an empty logo string is submitted, and the view later
                // receives "" as imageUrl.
                mUserBiz.commitSupplierSetting("", addres, intro, new MyResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        //通知UI更新
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                storeSettingView.showCommitSuccess("", addres, intro);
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
        } else {
            // When offline, neither the dialog nor any request is started.
            storeSettingView.showNetError();
        }
    }

}
