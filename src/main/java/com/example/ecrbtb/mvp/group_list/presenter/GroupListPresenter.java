/*
 * Loads pages of group-buy products for a list screen through GroupListBiz and maps each outcome
 * onto the IGroupListView. The isLoadMore and isPull flags tell a first load, a pull-to-refresh
 * and a load-more apart. View updates from responses are posted to the Android main thread.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupListPresenter implements BasePresenter {
    private IGroupListView mGroupListView;
    private GroupListBiz mGroupListBiz;

    public GroupListPresenter(IGroupListView groupListView) {
        mGroupListView = groupListView;
        mGroupListBiz = GroupListBiz.getInstance(mGroupListView.getGroupListContext());
    }

    /**
     * 发送 秒杀商品列表请求
     *
     * @param flag
     * @param groupType
     * @param pageIndex
     * @param isLoadMore
     * @param isPull
     */
    public void requestGroupListData(boolean flag, int groupType, int pageIndex,
                                     final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a plain first load shows the full loading page; a refresh or load-more leaves
            // the current screen in place.
            if (!isLoadMore && !isPull) {
                mGroupListView.showLoadingPage();
            }
            mGroupListBiz.requestGroupListData(flag, 1, groupType,
                    pageIndex, new MyResponseListener<PageData<GroupProduct>>() {
                        @Override
                        public void onResponse(final PageData<GroupProduct> data) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // More pages exist while PageIndex is below TotalPage, and in
                                    // that case load-more is marked complete only if this call was
                                    // a load-more. Otherwise load-more is ended, even on a first
                                    // load or refresh. For example, PageIndex 3 of TotalPage 3
                                    // calls loadMoreEnd.
                                    if (data.PageIndex < data.TotalPage) {
                                        if (isLoadMore) {
                                            mGroupListView.loadMoreComplete();
                                        }
                                    } else {
                                        mGroupListView.loadMoreEnd();
                                    }
                                    if (isPull) {
                                        mGroupListView.completRefreshing();
                                    }
                                    // The page is delivered after the loading states are settled,
                                    // and isLoadMore is passed on so the view can tell a further
                                    // page from a fresh one.
                                    mGroupListView.requestDataSuucess(data.Data, isLoadMore);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread()
                                    .createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed load-more is marked as failed, and a failed refresh
                                    // stops the refresh indicator. requestDataFailed is called in
                                    // every error case.
                                    if (isLoadMore) {
                                        mGroupListView.loadMoreFailed();
                                    } else {
                                        if (isPull) {
                                            mGroupListView.completRefreshing();
                                        }
                                    }
                                    mGroupListView.requestDataFailed(error, isLoadMore);
                                }
                            });
                        }
                    });
        } else {
            // Without network, a load-more reports only its own error. Any other load stops a
            // running refresh and shows the net error page.
            if (isLoadMore) {
                mGroupListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mGroupListView.completRefreshing();
                }
                mGroupListView.showNetErrorPage();
            }
        }
    }
}
