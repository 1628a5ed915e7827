/*
 * Drives the supplier's first-time setup: listing template categories, listing the packages in a
 * category, downloading a package, and importing package or initial product data. Each public
 * method checks connectivity first. When offline it only shows the network-error toast and
 * returns, so no request starts. Otherwise it hands a listener to the shared SupplierMainBiz, and
 * every callback re-posts its work onto the Android main thread before it touches the view. The
 * download and import methods keep a loading dialog up that both the response path and the error
 * path dismiss, and they count a positive integer result as success.
 */
package com.example.ecrbtb.mvp.supplier.main.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierInitialView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SupplierInitialPresenter implements BasePresenter {

    /**
     * Obtained from SupplierMainBiz.getInstance with the caller's context. The view below is held
     * for the presenter's lifetime and receives every result and error.
     */
    private SupplierMainBiz mMainBiz;
    private ISupplierInitialView mInitialView;

    public SupplierInitialPresenter(Context context, ISupplierInitialView iHomeView) {
        mInitialView = iHomeView;
        mMainBiz = SupplierMainBiz.getInstance(context);
    }

    //获取配置包模板分类
    public void getTemplateCategory(){
        // The offline check runs before any message or dialog is shown, so this early return
        // leaves nothing to dismiss and the view gets no requestFailed call.
        if (!MyApplication.getInstance().isNetWork()){
            mInitialView.showNetErrorToast();
            return;
        }
        mMainBiz.requestTemplateCategory(new MyResponseListener<List<TemplateCategory>>() {
            @Override
            public void onResponse(final List<TemplateCategory> templates) {
                // A fresh main-thread worker schedules the view update, so the view is called on
                // the UI thread whatever thread delivered the response. The list is passed on as
                // received, with no null or empty check.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.getTemplateCategories(templates);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Category loading and package loading both report errors through
                        // requestFailed, so this call alone does not tell the view which request
                        // failed.
                        mInitialView.requestFailed(error);
                    }
                });
            }
        });
    }

    //获取配置包模板
    public void getTemplatePackage(int categoryId){
        if (!MyApplication.getInstance().isNetWork()){
            mInitialView.showNetErrorToast();
            return;
        }
        // The category id is forwarded unchanged, with no range or validity check here.
        mMainBiz.requestTemplatePackage(categoryId, new MyResponseListener<List<TemplatePackage>>() {
            @Override
            public void onResponse(final List<TemplatePackage> packages) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.getTemplatePackages(packages);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.requestFailed(error);
                    }
                });
            }
        });
    }

    //初始化商品资料
    public void initialProductData(int id){
        if (!MyApplication.getInstance().isNetWork()){
            mInitialView.showNetErrorToast();
            return;
        }
        // The same text goes to the inline message and to the loading dialog. The dialog stays up
        // until a callback below dismisses it, so both the response path and the error path must
        // call dismissLoadingDialog first.
        mInitialView.showInitialMessage("初始商品数据导入执行中，请耐心等待...");
        mInitialView.showLoadingDialog("初始商品数据导入执行中，请耐心等待...");
        mMainBiz.requestInitialProductData(id, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        // Any positive count is success. For example, a result of 12 reports
                        // success, while 0 or a negative value is reported as failure with the
                        // fixed text below rather than a message from the biz layer.
                        if (result > 0){
                            mInitialView.initialProductDataSuccess();
                        }else{
                            mInitialView.initialProductDataFailed("初始化商品数据导入失败");
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        // On error, the string from the biz layer is passed straight through
                        // instead of the fixed text used for a non-positive result.
                        mInitialView.initialProductDataFailed(error);
                    }
                });
            }
        });
    }

    //下载配置包
    public void downloadPackageData(TemplatePackage tp) {
        if (!MyApplication.getInstance().isNetWork()){
            mInitialView.showNetErrorToast();
            return;
        }
        mInitialView.showInitialMessage("正在下载模板包，请耐心等待...");
        mInitialView.showLoadingDialog("正在下载模板包，请耐心等待...");
        // The whole TemplatePackage object is handed to the biz layer, while the two import
        // methods pass only an id.
        mMainBiz.requestDownloadPackageData(tp, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        if (result > 0){
                            // Unlike the import methods, the positive result itself is forwarded.
                            // For example, 5 reaches downloadPackageDataSuccess(5), while 0
                            // produces the fixed failure text.
                            mInitialView.downloadPackageDataSuccess(result);
                        }else{
                            mInitialView.downloadPackageDataFailed("下载模板包失败");
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        mInitialView.downloadPackageDataFailed(error);
                    }
                });
            }
        });
    }

    //初始化模板包数据
    public void initialPackageData(int id){
        // Follows the same flow as initialProductData, with its own messages, but reports through
        // the package-import success and failure callbacks.
        if (!MyApplication.getInstance().isNetWork()){
            mInitialView.showNetErrorToast();
            return;
        }
        mInitialView.showInitialMessage("模板包导入执行中，请耐心等待...");
        mInitialView.showLoadingDialog("模板包导入执行中，请耐心等待...");
        mMainBiz.requestInitialPackageData(id, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer result) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        if (result > 0){
                            mInitialView.initialPackageDataSuccess();
                        }else{
                            mInitialView.initialPackageDataFailed("模板包导入失败");
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInitialView.dismissLoadingDialog();
                        mInitialView.initialPackageDataFailed(error);
                    }
                });
            }
        });
    }

}
