/*
 * Looks up products by a scanned barcode and shows the result on IScanOrderView. When online it
 * opens a loading dialog, asks CollectionBiz for matching products, then on the main-thread worker
 * dismisses the dialog and either shows the matches or a message. Offline it shows only a network
 * toast.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.IScanOrderView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 快速下单“扫码”：按条码查找商品
 */
public class ScanOrderPresenter implements BasePresenter {

    private IScanOrderView mScanOrderView;
    private CollectionBiz mCollectionBiz;

    public ScanOrderPresenter(IScanOrderView scanOrderView) {
        mScanOrderView = scanOrderView;
        // The biz object is fetched with the view's context at construction, so that context must
        // already be available.
        mCollectionBiz = CollectionBiz.getInstance(mScanOrderView.getScanOrderContext());
    }

    public void getProductByBarCode(String barCode) {
        if (MyApplication.getInstance().isNetWork()) {
            mScanOrderView.showLoadingDialog();
            mCollectionBiz.requestBarCodeData(barCode, new MyResponseListener<List<Product>>() {
                @Override
                public void onResponse(final List<Product> data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mScanOrderView.dismissLoadingDialog();
                            // A null list and an empty list are both treated as "no product for
                            // this barcode", so requestScanProductSuccess only ever receives a
                            // non-empty list.
                            if (data == null || data.isEmpty()) {
                                mScanOrderView.showMessage("很抱歉，未找到相应条码的商品！");
                            } else {
                                mScanOrderView.requestScanProductSuccess(data);
                            }
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mScanOrderView.dismissLoadingDialog();
                            // The error string from CollectionBiz is shown as is, through the same
                            // message call that the not-found case uses.
                            mScanOrderView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mScanOrderView.showNetErrorToast();
        }
    }
}
