/*
 * Loads one group order's detail and its payment data for a detail screen, and reports the outcome
 * through the IGroupOrderDetailView passed to the constructor. Each request first checks the
 * application's network flag and goes straight to the view's net-error display when offline.
 * Otherwise it shows a loading indicator and hands the work to the shared GroupOrderListBiz. Every
 * listener callback is posted to the Android main thread before the view is touched.
 */
package com.example.ecrbtb.mvp.grouporder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.mvp.grouporder_list.biz.GroupOrderListBiz;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderDetailView;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupOrderDetailPresenter implements BasePresenter {

    private IGroupOrderDetailView mGroupOrderDetailView;

    private GroupOrderListBiz mGroupOrderListBiz;

    private OrderBiz mOrderBiz;


    /**
     * Both biz singletons are obtained with the view's context, so the view must already be able
     * to return that context when the presenter is constructed.
     */
    public GroupOrderDetailPresenter(IGroupOrderDetailView mGroupOrderDetailView) {
        this.mGroupOrderDetailView = mGroupOrderDetailView;
        mGroupOrderListBiz = GroupOrderListBiz.getInstance(mGroupOrderDetailView.getOrderDetailContext());
        mOrderBiz = OrderBiz.getInstance(this.mGroupOrderDetailView.getOrderDetailContext());
    }


    /**
     * Uses the full loading page, not a dialog, because the detail screen has no content until
     * this call succeeds.
     */
    public void requestGroupOrderDetailData(int orderId, int groupId) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderDetailView.showLoadingPage();
            mGroupOrderListBiz.requestGroupDetailData(orderId, groupId, new MyResponseListener<GroupOrderDetail>() {
                @Override
                public void onResponse(final GroupOrderDetail data) {
                    // The listener may run on any thread, so the view update is posted to the main
                    // thread through a fresh RxAndroid worker.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderDetailView.orderDetailSuccess(data);
                            mGroupOrderDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderDetailView.showMessage(error);
                            // The normal page is restored on error too, so the loading page never
                            // stays on screen after a failed request.
                            mGroupOrderDetailView.showNormalPage();
                        }
                    });
                }

            });
        } else {
            mGroupOrderDetailView.showNetError();
        }
    }


    /**
     * Unlike the detail request, this uses a dialog, and it dismisses the dialog before reporting
     * success or failure.
     */
    public void getGroupOrderPayData(int groupOrderId, int payType) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderDetailView.showLoadingDialog();
            mGroupOrderListBiz.getGroupOrderPayData(groupOrderId, payType, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderDetailView.dismissLoadingDialog();
                            mGroupOrderDetailView.getPayDataSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderDetailView.dismissLoadingDialog();
                            mGroupOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderDetailView.showNetError();
        }
    }

}
