/*
 * Fetches the receive and refund record of one order for its view. The request runs through
 * SaleOrderListBiz with a listener. Each callback is rescheduled on the Android main thread so
 * view methods only run there. The loading page is replaced by the normal page on both success and
 * failure. On failure the view sees a message and a null record.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderReceiveRefundView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderReceiveRefundPresenter implements BasePresenter {
    private IOrderReceiveRefundView mOrderReceiveRefundView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderReceiveRefundPresenter(IOrderReceiveRefundView orderReceiveRefundView){
        this.mOrderReceiveRefundView = orderReceiveRefundView;
        // SaleOrderListBiz is looked up with the view's context, so the view must supply a context
        // at construction time.
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(mOrderReceiveRefundView.getOrderReceiveRefundContext());
    }

    /**
     * 请求数据
     */
    public void requestOrderReceiveRefundData(int orderId){
        // When offline, the view only gets showNetError and the loading page is never shown.
        if(MyApplication.getInstance().isNetWork()){
            mOrderReceiveRefundView.showLoadingPage();
            mSaleOrderListBiz.requestReceiveRefundData(orderId, new MyResponseListener<ReceiveRefund>() {
                @Override
                public void onResponse(final ReceiveRefund data) {
                    // The record is handed over before showNormalPage, so the page is filled when
                    // it appears.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderReceiveRefundView.orderReceiveRefundSuccess(data);
                            mOrderReceiveRefundView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // orderReceiveRefundSuccess is also called on error, with null after
                            // the message, so it must treat null as no record. The page still
                            // moves to normal.
                            mOrderReceiveRefundView.showMessage(error);
                            mOrderReceiveRefundView.orderReceiveRefundSuccess(null);
                            mOrderReceiveRefundView.showNormalPage();
                        }
                    });
                }
            });
        }else{
            mOrderReceiveRefundView.showNetError();
        }
    }

}
