/*
 * Shows one message's title, time and content. The message arrives as a Parcelable intent extra
 * and is drawn at once, then a detail request through MessageInfoPresenter refreshes it when the
 * reply comes back via getMessageInfo. The base activity drives the setup hooks (intent, view,
 * data, presenter, bar tint). The IMessageInfoView methods turn presenter states into toasts and
 * page states 0 to 3.
 */
package com.example.ecrbtb.mvp.info_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.presenter.MessageInfoPresenter;
import com.example.ecrbtb.mvp.info_list.view.IMessageInfoView;
import com.grasp.tint.SystemBarTintManager;

/**
 *  功能描述: 消息详情页面
 */
public class MessageInfoActivity extends BaseActivity implements IMessageInfoView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.tv_title)
    TextView mTvTitle;
    @InjectView(R.id.tv_addTime)
    TextView mTvAddTime;
    @InjectView(R.id.tv_content)
    TextView mTvContent;

    private MessageInfo mMessageInfo;
    private MessageInfoPresenter mPresenter;

    @Override
    protected void initView(ViewDataBinding binding) {
        // Besides the toolbar setup, this reports the page visit with the title and "MessageId="
        // plus mMessageInfo.Id, so the message must already be taken from the intent when this
        // runs.
        mToolbar.setTitle("消息详情");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageInfoActivity.this.finishActivityWithAnimaion();
            }
        });

        //统计页面访问Activity名称(Name)/标题Title(Content)/Url
        postPageVisit("MessageInfo" , mToolbar.getTitle().toString() , "MessageId=" + mMessageInfo.Id);
    }

    @Override
    protected void initData() {
        super.initData();
        // Fills the views from the intent copy first, so content shows while the detail request is
        // pending; without a message neither step runs.
        initDealingsStore();

        if (mMessageInfo != null) {
            mPresenter.rquestMessageInfo(mMessageInfo.Id);
        }
    }

    /**
     * 初始化消息内容
     */
    private void initDealingsStore() {
        if (mMessageInfo != null) {
            mTvTitle.setText(mMessageInfo.Title);
            mTvAddTime.setText(mMessageInfo.AddTime);
            mTvContent.setText(mMessageInfo.Content);
        }
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The extra is optional; if it is absent, mMessageInfo stays null and initData neither
        // fills views nor requests details.
        if (intent.hasExtra("message_data")) {
            mMessageInfo = intent.getParcelableExtra("message_data");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_info;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field as well as returned, because initData calls rquestMessageInfo on it.
        mPresenter = new MessageInfoPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getMessageInfoContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // A network failure both toasts the error and switches to the error page state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page states used here: 0 normal, 1 loading, 2 error, 3 empty.
        showPageState(3);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void getMessageInfo(MessageInfo messageInfo) {
        // Replaces the intent copy with the server's version and redraws; a null reply clears the
        // field and leaves the earlier text on screen.
        mMessageInfo = messageInfo;
        initDealingsStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Plays the bottom_exit animation as the screen closes.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
