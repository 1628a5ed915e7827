/*
 * Loads the payment list for one store into an IDealingsDetailView and supports either a full
 * loading page or a pull-to-refresh flow. It checks the network first, asks DealingPayBiz for data
 * with an empty keyword and the given time range, then hands the result or error back to the view
 * on the Android main thread. The view must be able to supply a context when the presenter is
 * constructed, because the shared DealingPayBiz is fetched at that point.
 */
package com.example.ecrbtb.mvp.supplier.dealings.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsDetailView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * des：明细-presenter
 */

public class DealingsDetailPresenter implements BasePresenter {

    private IDealingsDetailView mDealingsDetail;
    private DealingPayBiz mDealingPayBiz;

    public DealingsDetailPresenter(IDealingsDetailView mDealingsDetailView) {
        mDealingsDetail = mDealingsDetailView;
        mDealingPayBiz = DealingPayBiz.getInstance(mDealingsDetail.getDealingsDetailContext());
    }

    /**
     * 获取付款列表数据
     */
    public void getDealingPayListData(final int storeId, String BeginTime, String EndTime, final boolean isPull) {
        // With no network, no request is sent. A pull only ends the refresh and shows a network
        // error, while a first load switches to the error page.
        if (MyApplication.getInstance().isNetWork()) {
            if (!isPull) {
                mDealingsDetail.showLoadingPage();
            }
            // The progress flag is the opposite of isPull. A first load asks for a progress
            // display, while a pull relies on the view's refresh indicator instead.
            mDealingPayBiz.requestDealingPayData(isPull ? false : true, storeId, "", BeginTime, EndTime,
                    new MyResponseListener<DealingPayResponse>() {
                        @Override
                        public void onResponse(final DealingPayResponse data) {
                            // Scheduling on the main-thread worker keeps view calls on the UI
                            // thread, whichever thread invokes the listener. During a pull, the
                            // refresh ends before the list is delivered.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mDealingsDetail.completeRefresh();
                                    }
                                    mDealingsDetail.getDealingPayList(data.data);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // showError runs for every failure, before the refresh is
                                    // cleared and before the view is told what to display.
                                    mDealingsDetail.showError(error);
                                    if (isPull) {
                                        mDealingsDetail.completeRefresh();
                                    }
                                    // An error whose text contains 未找到 ('not found') is treated as
                                    // an empty result, so the view gets a null list instead of the
                                    // error page. Any other message, including an empty or null
                                    // one, shows the error page.
                                    if (!StringUtils.isEmpty(error) && error.contains("未找到")) {
                                        mDealingsDetail.getDealingPayList(null);
                                    } else {
                                        mDealingsDetail.showErrorPage();
                                    }
                                }
                            });
                        }
                    });
        } else {
            if (isPull) {
                mDealingsDetail.completeRefresh();
                mDealingsDetail.showNetError();
            } else {
                mDealingsDetail.showErrorPage();
            }
        }
    }
}
