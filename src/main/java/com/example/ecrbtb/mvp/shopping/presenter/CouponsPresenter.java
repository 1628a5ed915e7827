/*
 * Connects a coupon screen to ShoppingBiz for claiming a coupon and for listing one seller's
 * coupons. Claiming is a network request. Its result arrives in a listener callback and is posted
 * to the main thread before the view is touched. Listing sends no request: it filters the coupon
 * list held by MyApplication, which ShoppingPresenter.loadShoppingData fills when its coupon
 * request succeeds.
 */
package com.example.ecrbtb.mvp.shopping.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.shopping.view.ICouponsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CouponsPresenter implements BasePresenter {
    private ICouponsView mICouponsView;
    private ShoppingBiz mShoppingBiz;

    public CouponsPresenter(ICouponsView iCouponsView){
        this.mICouponsView = iCouponsView;
        this.mShoppingBiz = ShoppingBiz.getInstance(mICouponsView.getContext());
    }

    /**
     * With no network only a toast is shown and no dialog opens; otherwise the dialog opened here
     * is closed on both the success and the error path.
     */
    public void receiveCoupon(final Coupon coupon, final int position){
        if(MyApplication.getInstance().isNetWork() == true) {
            mICouponsView.showLoadingDialog();
            mShoppingBiz.receiveCoupon(coupon, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mICouponsView.dismissLoadingDialog();
                            // The coupon and position come back unchanged, along with the raw
                            // response text.
                            mICouponsView.receiveSuccess(coupon, position, json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mICouponsView.dismissLoadingDialog();
                            mICouponsView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mICouponsView.showNetErrorToast();
        }
    }

    public List<Coupon> getCouponsBySellerId(Seller seller){
        List<Coupon> couponList = MyApplication.getInstance().getCouponsList();
        return mShoppingBiz.getSellerCoupons(seller, couponList);
    }
}
