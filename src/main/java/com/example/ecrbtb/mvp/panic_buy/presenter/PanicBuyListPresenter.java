/*
 * Sits between the panic-buy list view and PanicBuyListBiz. It checks connectivity, picks which
 * loading indicator the view should show, asks the biz for a page and replays the result on the
 * Android main thread. The flags isLoadMore and isPull decide how the view hears of success,
 * failure or no network, so a footer load, a pull-to-refresh and a first load each clear their own
 * indicator.
 */
package com.example.ecrbtb.mvp.panic_buy.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.panic_buy.biz.PanicBuyListBiz;
import com.example.ecrbtb.mvp.panic_buy.view.IPanicBuyListView;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PanicBuyListPresenter implements BasePresenter {

    private PanicBuyListBiz mPanicBuyBiz;
    private IPanicBuyListView mPanicBuyListView;

    public PanicBuyListPresenter(IPanicBuyListView panicBuyListView) {
        mPanicBuyListView = panicBuyListView;
        mPanicBuyBiz = PanicBuyListBiz.getInstance(mPanicBuyListView.getPanicBuyContext());
    }

    public void requestPanicBuyListData(boolean isCache, int dataType, int pageIndex, String keyword, String orderField,
                                        String sort, final boolean isLoadMore, final boolean isPull) {
        // With no network nothing is requested: a load-more only marks the footer, while other
        // loads stop any pull spinner and show the network error page.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) {
                mPanicBuyListView.showLoadMoreNetError();
            } else {
                if (isPull) mPanicBuyListView.completRefreshing();
                mPanicBuyListView.showNetErrorPage();
            }
            return;
        }

        // The full loading page appears only for a plain load; pull and load-more already show
        // their own spinners.
        if (!isLoadMore && !isPull) mPanicBuyListView.showLoadingPage();

        mPanicBuyBiz.requestPanicBuyData(isCache, dataType, pageIndex, keyword, orderField, sort, new MyResponseListener<ListDataResponse<PanicBuyProduct>>() {
            @Override
            public void onResponse(final ListDataResponse<PanicBuyProduct> data) {
                // View methods change the UI, so the result is posted to the main thread before
                // any of them is called.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) mPanicBuyListView.completRefreshing();
                        mPanicBuyListView.requestDataSuucess(data, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the footer or the pull spinner first, then passes the message to
                        // the view with isLoadMore so it can decide whether to change the page
                        // state.
                        if (isLoadMore) {
                            mPanicBuyListView.loadMoreFailed();
                        } else if (isPull) {
                            mPanicBuyListView.completRefreshing();
                        }
                        mPanicBuyListView.requestDataFailed(error, isLoadMore);
                    }
                });

            }
        });
    }
}
