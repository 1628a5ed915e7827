/*
 * Backs an order detail view: it loads the list of payment types and formats combined money and
 * points amounts for display. Pay types come from OrderBiz through a listener. Its callbacks are
 * moved onto the Android main thread before the view is told anything. A loading dialog is shown
 * before the request and dismissed on both success and error. The two amount helpers are
 * synchronous and differ only in which order total they pass to SaleOrderListBiz's shared
 * formatting rule.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderInfoPresenter implements BasePresenter {
    private IOrderInfoView mOrderInfoView;
    private SaleOrderListBiz mSaleOrderListBiz;
    private OrderBiz mOrderBiz;

    /**
     * Both business objects come from getInstance with the view's context, so the view must
     * already be able to return its context when the presenter is built.
     */
    public OrderInfoPresenter(IOrderInfoView orderInfoView){
        this.mOrderInfoView = orderInfoView;
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(mOrderInfoView.getOrderInfoContext());
        this.mOrderBiz = OrderBiz.getInstance(mOrderInfoView.getOrderInfoContext());
    }

    /**
     * 支付方式
     */
    public void getPayTypeList(){
        // When offline, no request is made and no dialog is shown. The view only gets the
        // network-error prompt.
        if(MyApplication.getInstance().isNetWork()){
            mOrderInfoView.showLoadingDialog();
            mOrderBiz.getPayTypeList(new MyResponseListener<List<PayType>>() {
                @Override
                public void onResponse(final List<PayType> datas) {
                    // Posted to the main thread because the view calls update the UI. The dialog
                    // is dismissed before the list is delivered, so the view handles the data with
                    // the dialog already gone.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderInfoView.dismissLoadingDialog();
                            mOrderInfoView.getPayTypeListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    // The error path also dismisses the dialog first, so a failed request never
                    // leaves it on screen.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderInfoView.dismissLoadingDialog();
                            mOrderInfoView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            mOrderInfoView.showNetError();
        }

    }

    /**
     * 商品金额 (人民币+积分的整理)
     */
    public String getOrderProductAmount(OrderInfo orderInfo){
        // Passes the product subtotal together with the two points fields and true. getOrderAmount
        // passes Payables instead and is otherwise identical.
        return mSaleOrderListBiz.getOrderPriceRules(orderInfo.ProductAmount, orderInfo.PayableIntegral, orderInfo.DeductionIntegral,true);
    }

    /**
     * 支付金额 (人民币+积分的整理)
     */
    public String getOrderAmount(OrderInfo orderInfo){
        return mSaleOrderListBiz.getOrderPriceRules(orderInfo.Payables, orderInfo.PayableIntegral, orderInfo.DeductionIntegral,true);
    }
}
