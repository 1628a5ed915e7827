/*
 * Connects the dealing-pay list screen to DealingPayBiz: it checks the network, sets the view's
 * loading state, starts a request and runs every reply on the Android main thread before touching
 * the view. A first list load shows the loading page and allows a cached reply. A pull-to-refresh
 * skips the cache and ends the refresh spinner when the reply arrives. A merge-pay request is
 * wrapped in a loading dialog and sends the ids of the chosen records joined by commas.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealingpay.view.DealingPayListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class DealingPayListPresenter implements BasePresenter {

    private DealingPayListView mDealingPayView;
    private DealingPayBiz mDealingPayBiz;

    public DealingPayListPresenter(DealingPayListView view) {
        this.mDealingPayView = view;
        // The Biz singleton is fetched with the view's context, but only the first such call
        // anywhere fixes the context it keeps.
        mDealingPayBiz = DealingPayBiz.getInstance(view.getCollectContext());
    }

    /**
     * isPull is negated into the cache flag, so a pull always bypasses the cache.
     */
    public void getDealingPayListData(int storeId,String orderNo,String beginTime, String endTime, final boolean isPull){
        if (MyApplication.getInstance().isNetWork()){
            if (!isPull){
                mDealingPayView.showLoadingPage();
            }
            mDealingPayBiz.requestDealingPayData(!isPull, storeId, orderNo, beginTime, endTime, new MyResponseListener<DealingPayResponse>() {
                @Override
                public void onResponse(final DealingPayResponse data) {
                    // Each view update is scheduled on a main-thread worker, so it runs on the UI
                    // thread whichever thread delivers the callback.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull){
                                mDealingPayView.completeRefresh();
                            }
                            mDealingPayView.getDealingPayList(data.data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull){
                                mDealingPayView.completeRefresh();
                            }
                            // On error the screen switches to the empty page and the message is
                            // shown as well.
                            mDealingPayView.showEmptyPage();
                            mDealingPayView.showError(error);
                        }
                    });
                }
            });
        }else {
            // Without network, a pull only stops its spinner and reports the error, leaving the
            // list as it was. A first load switches to the error page instead.
            if (isPull){
                mDealingPayView.completeRefresh();
                mDealingPayView.showNetError();
            }else {
                mDealingPayView.showErrorPage();
            }
        }
    }


    public void requestMergePayInfo(final List<DealingPay> list){
        if (MyApplication.getInstance().isNetWork()){
            // The dialog is dismissed in both callbacks, so it does not stay open after a reply.
            mDealingPayView.showLoadingDialog("数据加载中……");
            mDealingPayBiz.requestMergePayInfoData(getMergeOrderIds(list), new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingPayView.dismissLoadingDialog();
                            mDealingPayView.getMergePayInfoSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingPayView.dismissLoadingDialog();
                            mDealingPayView.showError(error);
                        }
                    });
                }
            });
        }else {
            // No dialog has been shown on this path, so only the network error is reported.
            mDealingPayView.showNetError();
        }
    }

    /**
     * Joins the Id of each record with commas and no trailing comma; for example, ids 5, 8 and 13
     * give "5,8,13". A null or empty list gives an empty string.
     */
    public String getMergeOrderIds(List<DealingPay> data){
        StringBuffer stringBuffer = new StringBuffer();
        if (data!=null && !data.isEmpty()){
            int i = 0;
            for (DealingPay datum : data) {
                stringBuffer.append(datum.Id);
                // The counter i tracks the position so that no comma follows the last element.
                if (i<(data.size()-1)) stringBuffer.append(",");
                i++;
            }
        }
        return stringBuffer.toString();
    }

}
