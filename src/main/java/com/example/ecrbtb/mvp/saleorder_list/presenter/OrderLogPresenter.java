/*
 * Loads the log entries of one order and passes them to its view. SaleOrderListBiz performs the
 * request, and both listener callbacks hop to the Android main thread before touching the view.
 * Success and failure both finish by switching from the loading page to the normal page.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderLogView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderLogPresenter implements BasePresenter {
    private IOrderLogView mOrderLogView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderLogPresenter(IOrderLogView orderLogView){
        this.mOrderLogView = orderLogView;
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(mOrderLogView.getOrderLogContext());
    }

    /**
     * 请求数据
     */
    public void requestOrderLogData(int orderId){
        // When offline, no request is sent and the loading page is not shown, only the network
        // error.
        if(MyApplication.getInstance().isNetWork()){
            mOrderLogView.showLoadingPage();
            mSaleOrderListBiz.requestLoginfoData(orderId, new MyResponseListener<List<OrderLog>>() {
                @Override
                public void onResponse(final List<OrderLog> datas) {
                    // The list is delivered before showNormalPage, so the normal page is shown
                    // with its content already set.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderLogView.orderLogSuccess(datas);
                            mOrderLogView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the message comes first and then a null list, so
                            // orderLogSuccess must handle null as the failed or empty case.
                            mOrderLogView.showMessage(error);
                            mOrderLogView.orderLogSuccess(null);
                            mOrderLogView.showNormalPage();
                        }
                    });
                }
            });
        }else{
            mOrderLogView.showNetError();
        }
    }

}
