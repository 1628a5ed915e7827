/*
 * Loads the detail of a single message. It checks connectivity, shows a loading page and asks
 * InfoListBiz for the message by id. Both outcomes are reposted onto the Android main thread,
 * where the view gets the data or an error text.
 */
package com.example.ecrbtb.mvp.info_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.biz.InfoListBiz;
import com.example.ecrbtb.mvp.info_list.view.IMessageInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageInfoPresenter implements BasePresenter {

    private InfoListBiz mInfoListBiz;
    private IMessageInfoView mMessageInfoView;

    public MessageInfoPresenter(IMessageInfoView view) {
        this.mMessageInfoView = view;
        // The context is taken from the view during construction, so the view must be able to
        // supply it before the presenter exists.
        mInfoListBiz = InfoListBiz.getInstance(mMessageInfoView.getMessageInfoContext());
    }
    /**
     * 请求消息详情
     */
    public void rquestMessageInfo(final int messageId){
        // When offline, the error is shown and the loading page is never displayed.
        if(!MyApplication.getInstance().isNetWork()){
            mMessageInfoView.showNetError();
            return;
        }
        mMessageInfoView.showLoadingPage();
        mInfoListBiz.rquestMessageInfo(messageId,new MyResponseListener<MessageInfo>() {
            @Override
            public void onResponse(final MessageInfo data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mMessageInfoView.getMessageInfo(data);
                        // The normal page is restored after the data is handed over.
                        mMessageInfoView.showNormalPage();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mMessageInfoView.showMessage(error);
                        // On error the normal page is also restored, so the loading page never
                        // stays up after a reply.
                        mMessageInfoView.showNormalPage();
                    }
                });
            }
        });
    }
}
