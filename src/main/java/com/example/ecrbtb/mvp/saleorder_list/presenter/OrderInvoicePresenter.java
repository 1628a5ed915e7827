/*
 * Loads the invoice for one order and hands it to its view. The request goes through
 * SaleOrderListBiz, and each listener callback is rescheduled onto the Android main thread before
 * any view method runs. Both outcomes end on the normal page. A failure is shown as a message
 * followed by a null invoice.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInvoiceView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderInvoicePresenter implements BasePresenter {
    private IOrderInvoiceView mOrderInvoiceView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderInvoicePresenter(IOrderInvoiceView orderInvoiceView){
        this.mOrderInvoiceView = orderInvoiceView;
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(mOrderInvoiceView.getOrderInvoiceContext());
    }

    /**
     * 请求数据
     */
    public void requestOrderInvoiceData(int orderId){
        // When offline, the loading page is never shown; the view only gets showNetError.
        if(MyApplication.getInstance().isNetWork()){
            mOrderInvoiceView.showLoadingPage();
            mSaleOrderListBiz.requestInvoiceData(orderId, new MyResponseListener<OrderInvoice>() {
                @Override
                public void onResponse(final OrderInvoice data) {
                    // The data is bound before showNormalPage so the page appears already filled.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderInvoiceView.orderInvoiceSuccess(data);
                            mOrderInvoiceView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On error the view receives the message, then
                            // orderInvoiceSuccess(null), then the normal page. orderInvoiceSuccess
                            // must therefore accept null, and the page does not stay on loading
                            // after a failure.
                            mOrderInvoiceView.showMessage(error);
                            mOrderInvoiceView.orderInvoiceSuccess(null);
                            mOrderInvoiceView.showNormalPage();
                        }
                    });
                }
            });
        }else{
            mOrderInvoiceView.showNetError();
        }
    }

}
