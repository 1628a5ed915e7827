/*
 * Declares what a message detail presenter calls on its screen: a Context for its work, page-state
 * switches, a text message and delivery of the loaded MessageInfo.
 */
package com.example.ecrbtb.mvp.info_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;

/**
 * Callbacks MessageInfoPresenter makes on its screen.
 */
public interface IMessageInfoView {

    public Context getMessageInfoContext();

    public void showNetErrorPage();

    public void showNetError();

    public void showEmptyPage();

    public void showErrorPage();

    public void showLoadingPage();

    public void showNormalPage();

    public void showMessage(String msg);

    /**
     * Despite the get prefix, this is a callback that hands the loaded message to the view.
     */
    public void getMessageInfo(MessageInfo messageInfo);
}
