/*
 * Shows the merchant home screen: a header with the store's logo, name, account, message dot and
 * an optional sign-in button, above a pager holding the sales and purchase fragments. newInstance
 * sets application flag slots 6 and 7, and MerchantPurchaseFragment reads and clears slot 7 when
 * it next becomes visible. initView wires the header clicks, fills the header from
 * MerchantPresenter and builds the pager, while initData asks the presenter for the integral rule
 * to decide whether the sign-in button shows. EventBus events refresh the header or message dot
 * between registration in initView and unregistration in onDestroy.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.event.UpdateStoreEvent;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.ShowOneDayOnePicsActivity;
import com.example.ecrbtb.mvp.merchant.adpter.MerchantPageAdapter;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;
import com.example.ecrbtb.mvp.merchant.listener.StoreIntegralRuleListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.BitmapUtils;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.FileUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商家
 */
public class FirstMerchantFragment extends BasePageFragment {


    LinearLayout mLayoutheader;

    ImageButton settingBtn;

    ImageButton messageBtn;

    ImageView mIvMessage;

    SquareDraweeView userHead;

    TextView mTvStoreName;

    TextView mTvUserAccount;

    Button mBtnSign;

    TabLayout mTab;

    ViewPager mViewPager;

    private MerchantPresenter mPresenter;

    private List<String> mTabArray;
    private List<SupportFragment> mFragments;

    /**
     * The flags are set on every call, so each new instance of this screen makes
     * MerchantPurchaseFragment's onSupportVisible reload its counts and credit once.
     */
    public static FirstMerchantFragment newInstance() {
        //每次打开都需要刷新
        MyApplication.getInstance().setUpdateTabArray(6, true);
        MyApplication.getInstance().setUpdateTabArray(7, true);
        FirstMerchantFragment fragment = new FirstMerchantFragment();
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        // This presenter gets the host activity rather than a view; in this fragment it serves
        // only the header getters and getIntegralRule.
        mPresenter = new MerchantPresenter(_mActivity);
        return mPresenter;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registering here means UpdateStoreEvent and NewMessageEvent reach the subscribers below
        // from now until onDestroy.
        registerEventBus();
        mLayoutheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In customized builds a header tap is ignored and the picture screen never opens.
                if(!Constants.IS_CUSTOMIZED){
                    startActivityWithAnimation(new Intent(_mActivity, ShowOneDayOnePicsActivity.class));
                }
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(_mActivity, SettingActivity.class));
            }
        });

        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(new Intent(_mActivity, InfoListActivity.class));
            }
        });

        mBtnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startUrl = Constants.BASE_URL + "WebStore/Integral/MyIntegral.aspx";
                startWebUrlOrActivity(startUrl);
            }
        });

        // The header is read synchronously from the presenter here; later store or message changes
        // arrive through the event subscribers.
        loadHeaderData();

        setupTabIcons();

        postPageVisit("Mine","我的");
    }

    @Override
    public void initData() {
        super.initData();
        mPresenter.getIntegralRule(new StoreIntegralRuleListener() {
            @Override
            public void onFailed(String errMsg) {
                // A failed rule request hides the sign-in button rather than leaving it in its
                // layout state.
                mBtnSign.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(StoreIntegralRule storeIntegralRule) {
                // The button shows only when the rule carries a non-empty CheckinIntegral; a null
                // rule or an empty value hides it, just as a failure does.
                mBtnSign.setVisibility(storeIntegralRule == null || storeIntegralRule.CheckinIntegral == null || storeIntegralRule.CheckinIntegral.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_merchant_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        //更新角标
        GetCoreConfigService.startActionGetMainOrderCount(_mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before ButterKnife.reset stops the event handlers, which touch mIvMessage
        // and the header views, from running against nulled fields.
        unregisterEventBus();
        ButterKnife.reset(this);
    }

    private void loadHeaderData() {
        //设置顶部图片
        OneDayOnePic lastOneDayOnePic = mPresenter.getLastOneDayOnePic();
        // The background is replaced only when the cached picture has a local path and that file
        // still exists; otherwise the layout's own background stays.
        if (lastOneDayOnePic != null && !StringUtils.isEmpty(lastOneDayOnePic.localTopUrl) && FileUtil.isFileExist(lastOneDayOnePic.localTopUrl)) {
            int[] pixels = CommonUtils.getPixels(getContext());
            // Decoding is bounded by the first value CommonUtils.getPixels returns and by 300.
            mLayoutheader.setBackground(new BitmapDrawable(BitmapUtils.decodeFile(lastOneDayOnePic.localTopUrl, pixels[0], 300)));
        }
        // Any positive count shows the dot, while zero or less hides it; the NewMessageEvent
        // handler uses the same rule.
        mIvMessage.setVisibility(mPresenter.getMessageCount() > 0 ? View.VISIBLE : View.GONE);
        Store store = mPresenter.getStoreById();
        // A missing store leaves the name and logo as they were, so a reload after
        // UpdateStoreEvent never blanks them.
        if (store != null) {
            mTvStoreName.setText(store.Name);
            CommonUtils.setDraweeViewImage(userHead, store.Logo);
        }

        StoreManager storeManager = mPresenter.getStoreManager();
        if (storeManager != null) {
            // An empty user name keeps the previous account text instead of clearing it.
            if (!TextUtils.isEmpty(storeManager.UserName)) {
                mTvUserAccount.setText(storeManager.UserName);
            }
        }

    }

    /**
     * Titles and fragments are appended in pairs, so mTabArray index i names page i of mFragments.
     * A page whose title string resource is empty is dropped together with its fragment. For
     * example, with both strings set there are 2 pages and the strip shows; with one string blank
     * there is 1 page and the strip is hidden.
     */
    private void setupTabIcons() {
        mTabArray = new ArrayList<>();
        mFragments = new ArrayList<>();
        if (!StringUtils.isEmpty(getString(R.string.sales_manage))) {
            mTabArray.add(getString(R.string.sales_manage));
            mFragments.add(MerchantSaleFragment.newInstance());

        }

        if (!StringUtils.isEmpty(getString(R.string.purchas_manage))) {
            mTabArray.add(getString(R.string.purchas_manage));
            mFragments.add(MerchantPurchaseFragment.newInstance());
        }


        for (int i = 0; i < mTabArray.size(); i++) {
            mTab.addTab(mTab.newTab());
        }
        mViewPager.setAdapter(new MerchantPageAdapter(getChildFragmentManager(), mTabArray, mFragments));
        // The offscreen limit equals the page count, so with 2 pages both stay alive when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mTabArray.size());
        mTab.setupWithViewPager(mViewPager);
        mTab.setVisibility(mTabArray.size() > 1 ? View.VISIBLE : View.GONE);

    }

    @Subscribe
    public void onReceiveMessage(UpdateStoreEvent event) {
        // Events can arrive while the activity is finishing; returning early avoids redrawing a
        // screen that is going away.
        if (_mActivity.isFinishing()) {
            return;
        }
        loadHeaderData();
    }

    @Subscribe
    public void onReceiveMessage(NewMessageEvent event) {
        if (_mActivity.isFinishing()) {
            return;
        }
        // This handler takes the count from the event rather than the presenter, with the same
        // positive-count rule as loadHeaderData.
        mIvMessage.setVisibility(event.messageCount > 0 ? View.VISIBLE : View.GONE);

    }

}
