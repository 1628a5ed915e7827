/*
 * Supplier home screen: initView first fills the header, badges and message dot from values cached
 * by the presenter and MyApplication, and initData then starts the config and message services and
 * requests fresh supplier info, statistics and authorities. The ISupplierMainView methods take in
 * those results, and the @Subscribe methods take order counts, supplier updates and new-message
 * counts on the main thread. The tiles open the feature screens, and three of them share
 * StoreListActivity with different flags. Back must be pressed twice within two seconds to close
 * every activity.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.AppManager;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.dealings.DealingsActivity;
import com.example.ecrbtb.mvp.supplier.goods.GoodsListActivity;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierAuthority;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierBaseInfo;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierMainCount;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierStatistics;
import com.example.ecrbtb.mvp.supplier.main.presenter.SupplierMainPresenter;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierMainView;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.utils.BitmapUtils;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.FileUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.grasp.tint.SystemBarTintManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 供应商版主界面
 */
public class SupplierMainActivity extends BaseActivity implements ISupplierMainView, View.OnClickListener {

    /**
     * The header background is replaced with the cached daily picture when that file exists.
     */
    LinearLayout mLayoutHeader;

    ImageView mIvMessageDot;

    SquareDraweeView mIvLogo;

    TextView mTvSupplierName;

    TextView mTvManagerName;

    TextView mTvBaseInfo;

    TextView mTvOrderCount;

    TextView mTvOrderAmount;

    TextView mTvStoreCount;

    TextView mTvProductCount;

    TextView mTvOrderBadge;

    TextView mTvWaitSend;

    TextView mTvRetreatBadge;

    private SupplierMainPresenter mPresenter;
    /**
     * Time of the last counted back press in milliseconds; it starts at 0, so the first press
     * always falls outside the two-second window.
     */
    private long mExitTime;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_main;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SupplierMainPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mLayoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        mIvMessageDot = (ImageView) findViewById(R.id.iv_message_dot);
        mIvLogo = (SquareDraweeView) findViewById(R.id.iv_logo);
        mTvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
        mTvManagerName = (TextView) findViewById(R.id.tv_manager_name);
        mTvBaseInfo = (TextView) findViewById(R.id.tv_base_info);
        mTvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        mTvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
        mTvStoreCount = (TextView) findViewById(R.id.tv_store_count);
        mTvProductCount = (TextView) findViewById(R.id.tv_product_count);
        mTvOrderBadge = (TextView) findViewById(R.id.tv_order_badge);
        mTvWaitSend = (TextView) findViewById(R.id.tv_wait_send);
        mTvRetreatBadge = (TextView) findViewById(R.id.tv_retreat_badge);
        // Every id here must exist in the layout, because findViewById returns null for a missing
        // id and setOnClickListener would then throw; each view routes to onClick.
        int[] clickIds = {R.id.btn_message, R.id.btn_setting, R.id.layout_goods, R.id.layout_store,
                R.id.layout_genorder, R.id.layout_collect, R.id.layout_dealings, R.id.layout_order,
                R.id.layout_retreat, R.id.layout_setting, R.id.layout_message};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }

        //顶部图片
        OneDayOnePic lastOneDayOnePic = mPresenter.getLastOneDayOnePic();
        // All three checks guard the decode: no cached picture, an empty path or a deleted file
        // leaves the default header background.
        if (lastOneDayOnePic != null && !StringUtils.isEmpty(lastOneDayOnePic.localTopUrl) && FileUtil.isFileExist(lastOneDayOnePic.localTopUrl)) {
            int[] pixels = CommonUtils.getPixels(mContext);
            mLayoutHeader.setBackground(new BitmapDrawable(getResources(), BitmapUtils.decodeFile(lastOneDayOnePic.localTopUrl, pixels[0], 300)));
        }
        // Reuses the callback with the cached supplier so the name and logo appear before any
        // reply; a null supplier leaves them unchanged.
        getSupplierInfo(mPresenter.getSupplier());
        // A null or empty manager name produces only the label.
        mTvManagerName.setText("管理员：" + (StringUtils.isEmpty(mPresenter.getManagerName()) ? "" : mPresenter.getManagerName()));
        // The dot reflects the cached message count until a NewMessageEvent updates it.
        mIvMessageDot.setVisibility(mPresenter.getMessageCount() > 0 ? View.VISIBLE : View.GONE);
        // Feeds the application-held counts through the same method that receives EventBus
        // updates, so the badges show at once.
        getSupplierMainCount(MyApplication.getInstance().getSupplierMainCount());

        postPageVisit("SupplierMain", "供应商中心");
    }

    @Override
    protected void initData() {
        super.initData();
        GetCoreConfigService.startActionGetCoreConfig(mContext);
        // Supplier info, statistics and authorities are requested on every creation, replacing the
        // cached values shown by initView.
        mPresenter.getSupplierInfo();
        mPresenter.getSupplierStatistics();
        mPresenter.getSupplierAuthorities();
        //消息轮询
        GetMessageService.startActionGetMessage(mContext);
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so badge counts are requested again each time, not
        // only at creation.
        super.onResume();
        //更新角标
        GetCoreConfigService.startActionGetMainOrderCount(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_goods://商品管理
                startActivityWithAnimation(new Intent(mContext, GoodsListActivity.class));
                break;
            case R.id.layout_store://客户管理
                // The three store-list tiles open the same screen and differ only in
                // store_list_flag: 0 for customers, 2 for ordering on a customer's behalf, 1 for
                // collection.
                startStoreList(0);
                break;
            case R.id.layout_genorder://代下单
                startStoreList(2);
                break;
            case R.id.layout_collect://收款
                startStoreList(1);
                break;
            case R.id.layout_dealings://往来对账
                startActivityWithAnimation(new Intent(mContext, DealingsActivity.class));
                break;
            case R.id.layout_order://订单
                startActivityWithAnimation(new Intent(mContext, SupplierOrderListActivity.class));
                break;
            case R.id.layout_retreat://退货
                startActivityWithAnimation(new Intent(mContext, SupplierRetreatListActivity.class));
                break;
            // The header button and the tile share each target through case fall-through.
            case R.id.btn_setting:
            case R.id.layout_setting://设置
                startActivityWithAnimation(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.btn_message:
            case R.id.layout_message://消息
                startActivityWithAnimation(new Intent(mContext, InfoListActivity.class));
                break;
        }
    }

    private void startStoreList(int listFlag) {
        Intent intent = new Intent(mContext, StoreListActivity.class);
        intent.putExtra("store_list_flag", listFlag);
        startActivityWithAnimation(intent);
    }

    @Override
    public Context getMainContext() {
        return this;
    }

    @Override
    public void getSupplierInfo(Supplier supplier) {
        // A null supplier leaves the current name and logo as they are.
        if (supplier != null) {
            mTvSupplierName.setText(supplier.Name);
            CommonUtils.setDraweeViewImage(mIvLogo, supplier.Logo);
        }
    }

    @Override
    public void getSupplierBaseInfo(SupplierBaseInfo baseInfo) {
        if (baseInfo != null) {
            // Each part is dropped when empty, and the mobile gets two trailing spaces; for
            // example, mobile M with an empty address shows M plus two spaces, and an empty mobile
            // with address A shows only A.
            mTvBaseInfo.setText((StringUtils.isEmpty(baseInfo.Mobile) ? "" : baseInfo.Mobile + "  ")
                    + (StringUtils.isEmpty(baseInfo.Address) ? "" : baseInfo.Address));
        }
    }

    @Override
    public void getSupplierStatistics(SupplierStatistics data) {
        if (data != null) {
            mTvOrderCount.setText(String.valueOf(data.OrderCount));
            // MoneyUtil does the amount formatting; only the currency sign is added here.
            mTvOrderAmount.setText("¥" + MoneyUtil.convertMoneyFormat(data.OrderAmount));
            mTvStoreCount.setText(String.valueOf(data.StoreCount));
            mTvProductCount.setText(String.valueOf(data.ProductCount));
        }
    }

    /**
     * The list is handed to MyApplication as received, with no null check.
     */
    @Override
    public void getSupplierAuthorities(List<SupplierAuthority> datas) {
        //商品等页面的操作权限由此缓存判断
        MyApplication.getInstance().setSupplierAuthorities(datas);
    }

    private void setBadge(TextView badge, int count) {
        // The text is set even for 0, but the badge is hidden then; for example, 3 shows 3 and 0
        // hides it.
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called directly from initView and also as an EventBus subscriber on the main thread; null is
     * ignored in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSupplierMainCount(SupplierMainCount mainCount) {
        if (mainCount != null) {
            setBadge(mTvOrderBadge, mainCount.OrderCount);
            setBadge(mTvRetreatBadge, mainCount.RetreatCount);
            // The pending-shipment label is blank at 0; for example, 5 becomes the label followed
            // by 5.
            mTvWaitSend.setText(mainCount.WaitSendCount > 0 ? "待发货" + mainCount.WaitSendCount : "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UpdateSupplierEvent event) {
        // A null supplier in the event falls back to the presenter's cached one.
        getSupplierInfo(event.supplier != null ? event.supplier : mPresenter.getSupplier());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NewMessageEvent event) {
        // Same rule as in initView: the dot shows only for a positive count.
        mIvMessageDot.setVisibility(event.messageCount > 0 ? View.VISIBLE : View.GONE);
    }

    //按两次退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats from a held key are ignored; for example, a first press at 10000 ms toasts and
        // sets mExitTime, a second press at 11500 ms is within 2000 ms and closes all activities,
        // and one at 13000 ms would toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long mCurrentTime = System.currentTimeMillis();
            if (mCurrentTime - mExitTime > 2000) {
                showToast("再按一次退出程序");
                mExitTime = mCurrentTime;
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
            // The back press is consumed in both branches, so the default back handling never
            // finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
