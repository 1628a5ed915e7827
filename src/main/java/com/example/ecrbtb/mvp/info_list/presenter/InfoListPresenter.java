/*
 * Drives a message list screen. Each request method first checks isNetWork(), sets the view's
 * loading state and hands the request to the shared InfoListBiz. It then reposts the listener's
 * result onto the Android main thread before touching the view. The list request takes two flags
 * that pick one of three modes (first load, pull-to-refresh, load-more), and the mode decides
 * which loading UI is shown and which completion callbacks fire. Read-all and delete-all use the
 * same pattern: a blocking dialog, then a success callback or an error message.
 */
package com.example.ecrbtb.mvp.info_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.mvp.info_list.view.IInfoListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class InfoListPresenter implements BasePresenter {

    private Context mContext;
    private InfoListBiz mInfoListBiz;
    private IInfoListView mInfoListView;
    public InfoListPresenter(Context mContext, IInfoListView view) {
        this.mContext = mContext;
        this.mInfoListView = view;
        // The biz comes from a getInstance factory keyed on the context, not from direct
        // construction.
        mInfoListBiz = InfoListBiz.getInstance(mContext);
    }
    /**
     * Pass straight through to the biz, so the presenter keeps no count of its own.
     */
    public  int getMessageCount(){
        return mInfoListBiz.getMessageCount();
    }
    public void saveMessageCount(int count){
        mInfoListBiz.saveMessageCount(count);
    }

    /**
     * 请求消息列表数据
     * @param type
     * @param isPull true 下拉刷新
     */
    public void requestInfoListData(int pageIndex, String type, boolean isLoadMore, boolean isPull) {
        // When offline, only the view is updated and no request is sent. Load-more reports its own
        // footer error. A pull first stops the refresh indicator and then, like a first load,
        // shows the full error page.
        if(!MyApplication.getInstance().isNetWork()){
            if (isLoadMore){
                mInfoListView.showLoadMoreNetError();
            }else {
                if (isPull){
                    mInfoListView.completRefreshing();
                }
                mInfoListView.showNetErrorPage();
            }
            return;
        }
        // The loading page is only shown for a first load (both flags false). A pull or a
        // load-more already shows its own indicator.
        if (!isLoadMore&&!isPull){
            mInfoListView.showLoadingPage();
        }
        // The first argument is true only under the same first-load condition that showed the
        // loading page.
        mInfoListBiz.requestInfoListData(!isLoadMore&&!isPull,type,pageIndex,new MyResponseListener<PageData<MessageInfo>>(){
            @Override
            public void onResponse(final PageData<MessageInfo> data) {
                // The listener may be called off the main thread, so each view update is scheduled
                // on the Android main thread.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if(isLoadMore){
                            // Pages run up to TotalPage. For example, PageIndex 2 of TotalPage 3
                            // allows more loading, while PageIndex 3 of 3 ends it with
                            // loadMoreEnd.
                            if (data.PageIndex<data.TotalPage) {
                                mInfoListView.loadMoreComplete();
                            }else{
                                mInfoListView.loadMoreEnd();
                            }
                        }else if (isPull){
                            mInfoListView.completRefreshing();
                        }
                        // This runs in every mode after the mode-specific calls, and passes
                        // isLoadMore along with the items.
                        mInfoListView.requestDataSuucess(data.Data,isLoadMore);
                    }
                });
            }
            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Errors follow the same mode split as success: load-more marks its footer
                        // failed, and a pull stops refreshing before the shared failure callback.
                        if(isLoadMore){
                            mInfoListView.loadMoreFailed();
                        }else if (isPull){
                            mInfoListView.completRefreshing();
                        }
                        mInfoListView.requestDataFailed(error,isLoadMore);
                    }
                });
            }
        });
    }

    /**
     * 标记所有消息全部已读
     */
    public void rquestReadAllMessage(){
        if(!MyApplication.getInstance().isNetWork()){
            mInfoListView.showNetError();
            return;
        }
        // The dialog opened here is dismissed in both callbacks, so any new outcome path must also
        // dismiss it.
        mInfoListView.showLoadingDialog();
        mInfoListBiz.rquestReadAllMessageInfo(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInfoListView.dismissLoadingDialog();
                        mInfoListView.rquestReadAllMessageSuucess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInfoListView.dismissLoadingDialog();
                        // On failure only the error text is shown; no failure callback goes to the
                        // view.
                        mInfoListView.showMessage(error);

                    }
                });
            }
        });
    }
    /**
     * 删除所有消息
     */
    public void rquestDeleteAllMessage(){
        if(!MyApplication.getInstance().isNetWork()){
            mInfoListView.showNetError();
            return;
        }
        // Same dialog pattern as read-all: it is shown before the request and closed first in both
        // callbacks.
        mInfoListView.showLoadingDialog();
        mInfoListBiz.rquestDeleteAllMessageInfo(new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInfoListView.dismissLoadingDialog();
                        // The Integer from the biz goes to the view unchanged.
                        mInfoListView.rquestDeleteAllMessageSuucess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mInfoListView.dismissLoadingDialog();
                        mInfoListView.showMessage(error);
                    }
                });
            }
        });
    }
}
