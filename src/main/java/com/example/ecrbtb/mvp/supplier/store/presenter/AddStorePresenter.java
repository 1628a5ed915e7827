/*
 * Drives the add or edit store screen: it loads one store's details and submits the store form
 * through the shared StoreListBiz, then reports the results to IAddStoreView. Both requests check
 * connectivity first. When offline they show a network error on the view and return, so no biz
 * call is made. Each biz callback is rescheduled onto the Android main thread before it touches
 * the view, whatever thread the biz layer answers on.
 */
package com.example.ecrbtb.mvp.supplier.store.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreListBiz;
import com.example.ecrbtb.mvp.supplier.store.view.IAddStoreView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AddStorePresenter implements BasePresenter {
    private IAddStoreView mAddStoreView;
    private StoreListBiz mStoreListBiz;
    public AddStorePresenter(IAddStoreView addStoreView) {
        mAddStoreView = addStoreView;
        // The biz object comes from StoreListBiz.getInstance using the view's context, so the view
        // must be able to supply that context when the presenter is constructed.
        mStoreListBiz = StoreListBiz.getInstance(mAddStoreView.getAddStoreContext());
    }

    /**
     * 获取店铺信息
     * @param storeId
     */
    public void requestStoreInfoData(int storeId){
        if (!MyApplication.getInstance().isNetWork()){
            mAddStoreView.showNetError();
            return;
        }
        // No loading dialog is shown for this lookup. The view gets either the store on success or
        // the error text on failure.
        mStoreListBiz.requestStoretInfoData(storeId, new MyResponseListener<Store>() {
            @Override
            public void onResponse(final Store data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddStoreView.getStoreInfoData(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddStoreView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 添加/修改门店信息
     * @param storeId
     * @param customerName
     * @param mobile
     * @param password
     * @param isInvoice
     * @param status
     * @param typeId
     * @param levelId
     * @param entity
     */
    public void requestSaveStore(int storeId, String customerName, String mobile, String password, int isInvoice,
                                 int status, int typeId, int levelId, Address entity){
        if (!MyApplication.getInstance().isNetWork()){
            mAddStoreView.showNetError();
            return;
        }
        // The dialog opened here is dismissed on both the success and the error path below, before
        // the result or message is shown.
        mAddStoreView.showLoadingDialog();
        // All form values, including storeId and the address entity, go to the biz layer
        // unchanged. This method does no validation of its own.
        mStoreListBiz.commitSaveStoreData(storeId, customerName, mobile, password, isInvoice, status,
                typeId, levelId, entity, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddStoreView.dismissLoadingDialog();
                        mAddStoreView.addStoreSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddStoreView.dismissLoadingDialog();
                        mAddStoreView.showMessage(error);
                    }
                });
            }
        });
    }
}
