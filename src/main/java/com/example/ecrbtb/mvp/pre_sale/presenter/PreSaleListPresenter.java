/*
 * Loads pages of pre-sale products through GroupListBiz and drives IPreSaleListView's loading,
 * refreshing and load-more states. One method covers the first load, pull-to-refresh and
 * load-more, told apart by two flags. Results and errors are posted to the main thread, and the
 * paging state is reported before the data itself.
 */
package com.example.ecrbtb.mvp.pre_sale.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PreSaleListPresenter implements BasePresenter{

    private IPreSaleListView mPreSaleListView;
    private GroupListBiz mGroupListBiz;

    /**
     * The view must supply its context here, because the GroupListBiz singleton is fetched with
     * it.
     */
    public PreSaleListPresenter(IPreSaleListView view){
        this.mPreSaleListView = view;
        mGroupListBiz = GroupListBiz.getInstance(mPreSaleListView.getGroupListContext());
    }

    /**
     * The full loading page is shown only on the first load. A refresh or load-more keeps the
     * current list visible while the request runs.
     */
    public void requestGroupListData(boolean isHeadPic, int pageIndex, int pageSize, final boolean isLoadMore, final boolean isPull) {
        if(MyApplication.getInstance().isNetWork()){
            if(!isLoadMore && !isPull){
                mPreSaleListView.showLoadingPage();
            }
            mGroupListBiz.requestGroupListData(isHeadPic, 2, pageIndex, pageSize, new MyResponseListener<PageData<GroupProduct>>() {
                @Override
                public void onResponse(final PageData<GroupProduct> data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // When PageIndex is below TotalPage, only a load-more is marked
                            // complete. Otherwise the list is marked ended, even on a first load
                            // or refresh. With PageIndex 3 and TotalPage 3, loadMoreEnd is called.
                            if(data.PageIndex < data.TotalPage){
                                if(isLoadMore){
                                    mPreSaleListView.loadMoreComplete();
                                }
                            }else{
                                mPreSaleListView.loadMoreEnd();
                            }
                            if(isPull){
                                mPreSaleListView.completRefreshing();
                            }
                            // The data goes to the view last, and isLoadMore tells it whether to
                            // append the page or replace the list.
                            mPreSaleListView.requestDataSuucess(data.Data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load-more marks only the load-more as failed. A failed
                            // refresh stops the refresh indicator. Either way the error text still
                            // reaches requestDataFailed.
                            if(isLoadMore){
                                mPreSaleListView.loadMoreFailed();
                            }else{
                                if(isPull){
                                    mPreSaleListView.completRefreshing();
                                }
                            }
                            mPreSaleListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        }else{
            // Offline, a load-more shows only a load-more network error and keeps the list.
            // Otherwise any refresh is stopped and the full network error page replaces the
            // content.
            if(isLoadMore){
                mPreSaleListView.showLoadMoreNetError();
            }else {
                if(isPull){
                    mPreSaleListView.completRefreshing();
                }
                mPreSaleListView.showNetErrorPage();
            }
        }
    }
}
