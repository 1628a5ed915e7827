/*
 * Supplies the store list screen: it fetches pages of stores, loads the store type and level lists
 * into MyApplication, and logs in as a chosen store contact. Each request checks connectivity
 * first and returns early when offline. Callbacks that update the view are posted to the Android
 * main thread. The type and level callbacks only write to MyApplication and run on whatever thread
 * the biz layer uses. StoreListBiz serves the list, type and level requests, while UserBiz handles
 * the store login.
 */
package com.example.ecrbtb.mvp.supplier.store.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreListBiz;
import com.example.ecrbtb.mvp.supplier.store.view.IStoreListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class StoreListPresenter implements BasePresenter {
    private IStoreListView mStoreListView;
    private StoreListBiz mStoreListBiz;
    private UserBiz mUserBiz;
    public StoreListPresenter(IStoreListView storeListView) {
        mStoreListView = storeListView;
        mStoreListBiz = StoreListBiz.getInstance(mStoreListView.getStoreContext());
        // Both biz objects are obtained from the view's context at construction, so
        // getStoreContext must already be usable then.
        mUserBiz = UserBiz.getInstance(mStoreListView.getStoreContext());
    }

    /**
     * isLoadMore and isPull decide the feedback: the full loading and error pages are used only
     * for a first load. isLoadCache is passed straight to the biz layer.
     */
    public void getStoreListData(final boolean isLoadCache, final int type, String keyword, int pageIndex, final boolean isLoadMore, final boolean isPull){
        // Offline handling follows the three modes. A load-more attempt only marks paging as
        // failed. A pull-to-refresh also stops the refresh indicator. A first load or a pull shows
        // the full network error page.
        if (!MyApplication.getInstance().isNetWork()){
            if (isLoadMore){
                mStoreListView.showLoadMoreNetError();
            }else {
                if (isPull){
                    mStoreListView.completeRefresh();
                }
                mStoreListView.showNetErrorPage();
            }
            return;
        }
        // Only a first load, one that is neither paging nor pulling, replaces the screen with the
        // loading page.
        if (!isLoadMore && !isPull){
            mStoreListView.showLoadingPage();
        }
        MyResponseListener<ListDataResponse<Store>> storeListener = new MyResponseListener<ListDataResponse<Store>>() {
            @Override
            public void onResponse(final ListDataResponse<Store> data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh indicator is stopped before the data is handed over. A null
                        // response reaches the view as a null list with count 0. isLoadMore is
                        // passed on so the view can tell a further page from a first one.
                        if (isPull){
                            mStoreListView.completeRefresh();
                        }
                        mStoreListView.getStoreListData(data != null ? data.data : null,
                                data != null ? data.count : 0,isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The error text is always shown. After that, a failed load-more only
                        // marks paging as failed, while any other failure stops a pull refresh and
                        // shows the error page.
                        mStoreListView.showError(error);
                        if (isLoadMore){
                            mStoreListView.loadMoreFail();
                        }else {
                            if (isPull){
                                mStoreListView.completeRefresh();
                            }
                            mStoreListView.showNetErrorPage();
                        }
                    }
                });
            }
        };
        mStoreListBiz.requestCustomerListData(isLoadCache, type, keyword, pageIndex, storeListener);
    }

    /**
     * 查询客户门店类型
     */
    public void getStoretTypeData(){
        if (!MyApplication.getInstance().isNetWork()){
            mStoreListView.showNetError();
            return;
        }
        MyResponseListener<List<StoreType>> storeTypeListener = new MyResponseListener<List<StoreType>>() {
            @Override
            public void onResponse(List<StoreType> data) {
                // The fetched types are kept on the application object rather than passed to the
                // view. The empty error callback leaves any earlier stored list in place.
                MyApplication.getInstance().setStoreTypes(data);
            }

            @Override
            public void onError(String error) {
            }
        };
        mStoreListBiz.requestStoretTypeData(storeTypeListener);
    }

    /**
     * 查询客户门店级别
     */
    public void getStoretLevelData(){
        if (!MyApplication.getInstance().isNetWork()){
            mStoreListView.showNetError();
            return;
        }
        MyResponseListener<List<StoreLevel>> storeLevelListener = new MyResponseListener<List<StoreLevel>>() {
            @Override
            public void onResponse(List<StoreLevel> data) {
                // Levels follow the same pattern as types: they are stored on MyApplication, and a
                // failure leaves the stored value untouched.
                MyApplication.getInstance().setStoreLevels(data);
            }

            @Override
            public void onError(String error) {
            }
        };
        mStoreListBiz.requestStoretLevelData(storeLevelListener);
    }

    /**
     * 代理门店登录
     */
    public void requestStorelogin(int contactId){
        if (!MyApplication.getInstance().isNetWork()){
            mStoreListView.showNetError();
            return;
        }
        // The dialog opened before the login call is closed on both outcomes below.
        mStoreListView.showLoadingDialog("代客户登录中……");
        // contactId selects the contact to log in as. On success the returned Store is handed to
        // the view.
        mUserBiz.storeLogin(contactId, new MyResponseListener<Store>() {
            @Override
            public void onResponse(final Store data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mStoreListView.dismissLoadingDialog();
                        mStoreListView.storeLoginSucces(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mStoreListView.dismissLoadingDialog();
                        mStoreListView.showError(error);
                    }
                });
            }
        });
    }
}
