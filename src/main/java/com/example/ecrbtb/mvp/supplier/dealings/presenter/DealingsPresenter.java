/*
 * Loads pages of dealings into an IDealingsView in one of three modes: first load, pull-to-refresh
 * or load-more. Each call checks the network, requests the page through DealingsBiz and returns
 * the outcome to the view on the main thread. It also passes isLoadMore back, so the view can
 * decide whether to append or replace. The view must supply a context during construction, because
 * both shared biz instances are fetched then.
 */
package com.example.ecrbtb.mvp.supplier.dealings.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.example.ecrbtb.mvp.supplier.dealings.biz.DealingsBiz;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * des：业绩查询-presenter
 */

public class DealingsPresenter implements BasePresenter {

    private IDealingsView mDealingsView;
    private DealingsBiz mDealingsBiz;
    private DealingPayBiz mDealingPayBiz;

    public DealingsPresenter(IDealingsView dealingsView) {
        mDealingsView = dealingsView;
        mDealingsBiz = DealingsBiz.getInstance(mDealingsView.getDealingsContext());
        mDealingPayBiz = DealingPayBiz.getInstance(mDealingsView.getDealingsContext());
    }

    /**
     * 获取业绩查询数据
     */
    public void getAchievementData(String Keyword, String BeginTime, String EndTime, final int pageIndex, final boolean isLoadMore,
                                   final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a first load, with neither flag set, shows the full loading page and asks the
            // biz for a progress display. For example, isPull true or isLoadMore true gives
            // showProgress false.
            if (!isLoadMore && !isPull) {
                mDealingsView.showLoadingPage();
            }
            mDealingsBiz.requestDealingsData((isLoadMore || isPull) ? false : true, Keyword, BeginTime, EndTime, pageIndex,
                    new MyResponseListener<DealingsResponse>() {
                        @Override
                        public void onResponse(final DealingsResponse data) {
                            // Hops to the main thread before touching the view. A pull ends its
                            // refresh before the data and the isLoadMore flag are passed on.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPull) {
                                        mDealingsView.completeRefresh();
                                    }
                                    mDealingsView.requestDealingsDataSuucess(data, isLoadMore);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // Every failure first goes to showError and then clears any
                                    // refresh. requestDealingsDataFailed receives isLoadMore, so a
                                    // failed extra page can be handled differently from a failed
                                    // first page.
                                    mDealingsView.showError(error);
                                    if (isPull) {
                                        mDealingsView.completeRefresh();
                                    }
                                    mDealingsView.requestDealingsDataFailed(error, isLoadMore);
                                }
                            });
                        }
                    });
        } else {
            // Offline, a load-more reports showLoadMoreNetError and leaves the page as it is. A
            // first load or a pull ends any refresh and shows the error page.
            if (isLoadMore) {
                mDealingsView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mDealingsView.completeRefresh();
                }
                mDealingsView.showErrorPage();
            }
        }
    }
}
