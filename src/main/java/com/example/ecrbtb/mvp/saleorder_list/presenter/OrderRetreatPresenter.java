/*
 * Loads the retreat records of one order and turns them into the flat item list a multi-type list
 * adapter expects. The request goes through SaleOrderListBiz. Its callbacks are moved onto the
 * Android main thread, and the view receives either the list or, after an error message, null.
 * Both outcomes end on the normal page. getMultiItemEntitysByOrderRetreat is a separate
 * synchronous step the view can apply to the delivered list.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreatGoods;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderRetreatView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderRetreatPresenter implements BasePresenter {
    private IOrderRetreatView mOrderRetreatView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderRetreatPresenter(IOrderRetreatView orderRetreatView){
        this.mOrderRetreatView = orderRetreatView;
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(mOrderRetreatView.getOrderRetreatContext());
    }

    /**
     * 请求数据
     */
    public void requestOrderRetreatData(int orderId){
        // When offline, no request is made and no loading page is shown, only the network error.
        if(MyApplication.getInstance().isNetWork()){
            mOrderRetreatView.showLoadingPage();
            mSaleOrderListBiz.requestRetreatData(orderId, new MyResponseListener<List<OrderRetreat>>() {
                @Override
                public void onResponse(final List<OrderRetreat> datas) {
                    // The records are delivered before showNormalPage, so the page is populated
                    // when it appears.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatView.orderRetreatSuccess(datas);
                            mOrderRetreatView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The error path passes null to orderRetreatSuccess after showing the
                            // message, so the view must handle a null list.
                            mOrderRetreatView.showMessage(error);
                            mOrderRetreatView.orderRetreatSuccess(null);
                            mOrderRetreatView.showNormalPage();
                        }
                    });
                }
            });
        }else{
            mOrderRetreatView.showNetError();
        }
    }

    /**
     * Flattens records and their goods into one list, with each OrderRetreat followed directly by
     * its children in their own order. For example, [A with goods g1 and g2, B with no goods]
     * becomes [A, g1, g2, B]. A null or empty input gives an empty list, never null. A record
     * whose children are null or empty contributes only itself.
     */
    public List<MultiItemEntity> getMultiItemEntitysByOrderRetreat(List<OrderRetreat> retreats){
        List<MultiItemEntity> list = new ArrayList<>();

        if(retreats != null && !retreats.isEmpty()){
            for(OrderRetreat orderRetreat: retreats){
                list.add(orderRetreat);
                if(orderRetreat.children != null && !orderRetreat.children.isEmpty()){
                    for(OrderRetreatGoods goods : orderRetreat.children){
                        list.add(goods);
                    }
                }
            }
        }

        return list;
    }
}
