/*
 * Declares what a message list presenter calls on its screen: page-state switches (loading,
 * normal, empty, error, network error), a loading dialog, the endings of refresh and load-more,
 * and result delivery for fetching, marking all read and deleting all messages.
 */
package com.example.ecrbtb.mvp.info_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

import java.util.List;

/**
 * Callbacks InfoListPresenter makes on its screen.
 */
public interface IInfoListView {

    public Context getInfoListContext();

    public void showNetError();

    public void showNetErrorPage();

    public void showLoadMoreNetError();

    public void showEmptyPage();

    public void showMessage(String pMessage);

    public void showLoadingDialog();

    public void dismissLoadingDialog();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void completRefreshing();

    public void loadMoreComplete();

    public void loadMoreEnd();

    public void loadMoreFailed();

    /**
     * The isLoadMore flag lets one callback serve both first-page and load-more results.
     */
    public void requestDataSuucess(List<MessageInfo> list, boolean isLoadMore);

    public void requestDataFailed(String msg, boolean isLoadMore);

    public void rquestReadAllMessageSuucess(int reponseEntity);

    public void rquestDeleteAllMessageSuucess(int reponseEntity);
}
