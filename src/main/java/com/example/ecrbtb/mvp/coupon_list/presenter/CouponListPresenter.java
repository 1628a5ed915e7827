/*
 * Drives the coupon list screen. It checks connectivity through MyApplication, calls CouponListBiz
 * for paged coupon data and ShoppingBiz to claim one coupon. Each result is posted onto the
 * Android main thread before ICouponListView is touched. The caller keeps the paging state and
 * passes the page index with flags marking a first load, a pull-to-refresh or a load-more. Those
 * flags decide which loading indicators are shown and later cleared.
 */
package com.example.ecrbtb.mvp.coupon_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.coupon_list.biz.CouponListBiz;
import com.example.ecrbtb.mvp.coupon_list.view.ICouponListView;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CouponListPresenter implements BasePresenter {

  private Context mContext;
  private ICouponListView mCouponListView;
  private CouponListBiz mCouponListBiz;//优惠券列表数据层实现类
  private ShoppingBiz mShoppingBiz;


  public CouponListPresenter(Context mContext, ICouponListView mCouponListView) {
    this.mContext = mContext;
    this.mCouponListView = mCouponListView;
    // Both biz objects are the shared instances from getInstance, so presenters created for the
    // same screen reuse them.
    this.mCouponListBiz = CouponListBiz.getInstance(mContext);
    this.mShoppingBiz = ShoppingBiz.getInstance(mContext);
  }

  public boolean isLogin() {
    return mCouponListBiz.isLogin();
  }


  /**
   * 获取优惠券列表
   */
  public void requestCouponListData(final int pageIndex, final boolean isLoadMore, final boolean isPull) {
    // Offline, no request is sent and the else branch below reports the error at once.
    if (MyApplication.getInstance().isNetWork()) {
      // Only a first load, with both flags false, shows the full loading page; refresh and
      // load-more keep their own indicators.
      if (!isLoadMore && !isPull) {
        //先显示加载页面
        mCouponListView.showLoadingPage();
      }

      // The biz callbacks are not assumed to run on the main thread, so each one schedules its
      // view work on AndroidSchedulers.mainThread().
      mCouponListBiz.requestCouponListData(pageIndex, new MyResponseListener<CouponResponse>() {
        @Override
        public void onResponse(final CouponResponse data) {
          //在主线程里操作ui
          AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
              if (isPull) {
                //完成下拉刷新动画
                mCouponListView.completRefreshing();
              }

              // isLoadMore goes to the view with the data, letting it tell a following page from a
              // first load or refresh.
              mCouponListView.requestDataSuucess(isLoadMore, data);
            }
          });
        }

        @Override
        public void onError(final String error) {
          //在主线程里操作ui
          AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
              // For a failed pull-to-refresh (isPull true, isLoadMore false), the refresh
              // animation stops, then requestDataFailed runs. A failed load-more calls
              // loadMoreFailed instead. requestDataFailed follows in every case.
              if (isLoadMore) {
                mCouponListView.loadMoreFailed();//加载更多失败
              } else {
                if (isPull) {
                  //完成下拉刷新动画
                  mCouponListView.completRefreshing();
                }
              }
              mCouponListView.requestDataFailed(error);
            }
          });
        }
      });
    } else {
      // Offline load-more shows its own net error. A first load or refresh shows the network error
      // page, first stopping the refresh animation if one is running.
      if (isLoadMore) {
        mCouponListView.showLoadMoreNetError();
      } else {
        if (isPull) {
          //完成下拉刷新动画
          mCouponListView.completRefreshing();
        }
        mCouponListView.showNetErrorPage();
      }
    }
  }


  /**
   * 领取优惠券，请求服务器
   */
  public void receiveCoupon(final Coupon coupon, final int position) {
    if (MyApplication.getInstance().isNetWork()) {
      // Both callbacks dismiss the loading dialog before showing their result, so either reply
      // closes it.
      mCouponListView.showLoadingDialog();
      mShoppingBiz.receiveCoupon(coupon, new MyResponseListener<String>() {
        @Override
        public void onResponse(final String data) {
          AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
              mCouponListView.dismissLoadingDialog();
              // The coupon and position from the caller are passed back unchanged along with the
              // server's reply.
              mCouponListView.receiveSuccess(coupon, position, data);
            }
          });
        }

        @Override
        public void onError(final String error) {
          AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
              mCouponListView.dismissLoadingDialog();
              mCouponListView.showMessage(error);
            }
          });
        }
      });
    } else {
      // An offline claim only shows a toast; no dialog is opened and no request is sent.
      mCouponListView.showNetErrorToast();
    }
  }

}
