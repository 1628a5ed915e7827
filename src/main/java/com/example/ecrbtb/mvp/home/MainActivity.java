/*
 * Builds the bottom bar from the locally cached footbar at start, then rebuilds it only when a
 * HomeFootBarEvent brings a different list of keywords or names. mFootBars and mFragments stay
 * index-aligned with the bar items, so a position coming from an event, the cart badge or the
 * selection listener indexes all three. EventBus events from other screens switch tabs, move the
 * quick-order pager, start the barcode scanner and update the cart badge. initData starts the
 * background services that fetch config, footbar, cart count and messages.
 */
package com.example.ecrbtb.mvp.home;

import android.Manifest;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.example.ecrbtb.AppManager;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.BackToFirstFragmentEvent;
import com.example.ecrbtb.event.FastOrderSelectedEvent;
import com.example.ecrbtb.event.HomeFootBarEvent;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.TabControlEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.NewCategoryFragment;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment;
import com.example.ecrbtb.mvp.home.presenter.HomePresenter;
import com.example.ecrbtb.mvp.merchant.fragment.FirstMerchantFragment;
import com.example.ecrbtb.mvp.quick_order.CategoryFragment;
import com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment;
import com.example.ecrbtb.mvp.shopping.ShoppingFragment;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门店版主界面: the bottom tabs come from the footbar the server sets (cached in FootBar), with a
 * default set until it arrives. Each tab is a fragment; switching shows it and hides the others.
 */
public class MainActivity extends PermissionsActivity {

    /**
     * Found in initView; its items are rebuilt each time initTabs runs.
     */
    BottomBar mBottomBar;

    private HomePresenter mPresenter;
    private SupportActivityDelegate mDelegate;
    /**
     * The footbars the bar shows now, index-aligned with mFragments and the bar items.
     */
    private List<FootBar> mFootBars = new ArrayList<>();
    private SupportFragment[] mFragments = new SupportFragment[0];
    /**
     * Last cart count received, kept so a rebuilt bar can show it again.
     */
    private int mCartCount = 0;
    /**
     * Time of the last back press that showed the exit toast, for the two-second exit window.
     */
    private long mExitTime = 0;
    /**
     * Request code shared by the camera permission check and the scanner activity result.
     */
    private static final int REQUEST_CODE_SCAN = 100;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field because initView reads the local footbar through it, so it must exist
        // before initView runs.
        mPresenter = new HomePresenter(this);
        return mPresenter;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        // Created before the listener below, which shows and hides fragments through it.
        mDelegate = new SupportActivityDelegate(this);
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Positions index mFragments, which initTabs always sizes to the bar, so both
                // positions stay in range.
                mDelegate.showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
        // The first build uses the locally stored footbar, or the defaults when that yields no
        // tab.
        initTabs(getShowFootBars(mPresenter.getLocalFootBar()));
    }

    @Override
    protected void initData() {
        super.initData();
        // These results arrive asynchronously; the bar built in initView stays until a
        // HomeFootBarEvent changes it.
        GetCoreConfigService.startActionGetCoreConfig(mContext);
        GetCoreConfigService.startActionGetFootBar(mContext);
        GetCoreConfigService.startActionGetCartCount(mContext);
        // 每分钟查询新消息，每小时用token重新登录
        GetMessageService.startActionGetMessage(mContext);
        UserLoginService.startActionUserLogin(mContext, true);
    }

    /**
     * The tabs a footbar list gives: the rows shown (Status 1) whose Keyword names a tab, in their
     * order; the default five when the list gives none.
     */
    private static List<FootBar> getShowFootBars(List<FootBar> footBars) {
        List<FootBar> showFootBars = new ArrayList<>();
        if (footBars != null) {
            for (FootBar footBar : footBars) {
                // A row passes only if shown (Status 1) and its Keyword has icons; an unknown
                // keyword is dropped here, since initTabs reads the icon array without a null
                // check.
                if (footBar.Status == 1 && getTabIcons(footBar.Keyword) != null) {
                    showFootBars.add(footBar);
                }
            }
        }
        // Falls back when the list is null, empty or fully filtered out, so the bar never has zero
        // tabs.
        if (showFootBars.isEmpty()) {
            showFootBars.add(new FootBar("Home", "首页"));
            showFootBars.add(new FootBar("Category", "分类", false));
            showFootBars.add(new FootBar("FastOrder", "快速下单", false));
            showFootBars.add(new FootBar("Cart", "进货车", false));
            showFootBars.add(new FootBar("StoreCenter", "我的", false));
        }
        return showFootBars;
    }

    /** The icon and selected icon of a tab, or null for a keyword that is no tab. */
    private static int[] getTabIcons(String keyword) {
        // Category and NewCategory share icons; a keyword not listed here returns null and
        // getShowFootBars drops it.
        if ("Home".equals(keyword)) {
            return new int[]{R.mipmap.ic_tab_home, R.mipmap.ic_tab_home_select};
        } else if ("Category".equals(keyword) || "NewCategory".equals(keyword)) {
            return new int[]{R.mipmap.ic_tab_category, R.mipmap.ic_tab_category_select};
        } else if ("FastOrder".equals(keyword)) {
            return new int[]{R.mipmap.ic_tab_fastorder, R.mipmap.ic_tab_fastorder_select};
        } else if ("Cart".equals(keyword)) {
            return new int[]{R.mipmap.ic_tab_cart, R.mipmap.ic_tab_cart_select};
        } else if ("StoreCenter".equals(keyword)) {
            return new int[]{R.mipmap.ic_tab_mine, R.mipmap.ic_tab_mine_select};
        }
        return null;
    }

    private SupportFragment newTabFragment(String keyword) {
        switch (keyword) {
            case "Home":
                return FirstHomeFragment.newInstance();
            case "Category":
                return CategoryFragment.newInstance();
            case "NewCategory":
                return NewCategoryFragment.newInstance();
            case "FastOrder":
                return FirstQuickOrderFragment.newInstance();
            case "Cart":
                return ShoppingFragment.newInstance();
            // Only StoreCenter reaches this, since getShowFootBars admits only keywords
            // getTabIcons knows, and a null keyword never gets that far.
            default: // "StoreCenter"
                return FirstMerchantFragment.newInstance();
        }
    }

    /**
     * Builds the bar and the tab fragments (dropping those of an earlier bar or of a recreated
     * screen), and selects the tab the footbar marks as selected.
     */
    private void initTabs(List<FootBar> footBars) {
        // Removes every fragment the manager holds, including ones restored after the screen is
        // recreated, so loading new roots does not stack duplicates.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        // commitNow makes the removal finish before the new roots load; AllowingStateLoss keeps a
        // footbar event that arrives after state is saved from throwing.
        transaction.commitNowAllowingStateLoss();
        mBottomBar.removeAllItems();

        mFootBars = footBars;
        // Fresh array sized to the new bar so listener positions stay in range.
        mFragments = new SupportFragment[footBars.size()];
        int selected = -1;
        for (int i = 0; i < footBars.size(); i++) {
            FootBar footBar = footBars.get(i);
            int[] icons = getTabIcons(footBar.Keyword);
            mBottomBar.addItem(new BottomBarTab(mContext, null, footBar.Name, icons[0], icons[1]));
            mFragments[i] = newTabFragment(footBar.Keyword);
            // Only the first selected footbar counts; when none is selected, the bar starts on tab
            // 0.
            if (footBar.IsSelected && selected < 0) {
                selected = i;
            }
        }
        mDelegate.loadMultipleRootFragment(R.id.fl_container, 0, mFragments);
        mBottomBar.setCurrentItem(Math.max(selected, 0));
        // Reapplies the stored count, because the bar items were just replaced.
        showCartCount();
    }

    /** The position of the tab of that keyword (Category and NewCategory stand for each other), or -1. */
    private int getTabPosition(String keyword) {
        // Exact keyword first; e.g. asking for Category on a bar that only has NewCategory at
        // index 1 returns 1.
        for (int i = 0; i < mFootBars.size(); i++) {
            if (TextUtils.equals(mFootBars.get(i).Keyword, keyword)) {
                return i;
            }
        }
        if ("Category".equals(keyword) || "NewCategory".equals(keyword)) {
            String other = "Category".equals(keyword) ? "NewCategory" : "Category";
            for (int i = 0; i < mFootBars.size(); i++) {
                if (TextUtils.equals(mFootBars.get(i).Keyword, other)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showCartCount() {
        int position = getTabPosition("Cart");
        if (position >= 0) {
            // With no Cart tab the count is kept but not shown.
            mBottomBar.getItem(position).setUnreadCount(mCartCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(HomeFootBarEvent event) {
        // Filtered the same way as at startup, so the comparison below is between shown tabs only.
        List<FootBar> footBars = getShowFootBars(event.footBarList);
        // Rebuilds only when the number, order, keyword or name of the shown tabs changed; a
        // change in IsSelected alone does not rebuild, so the user stays on the current tab.
        boolean isSame = footBars.size() == mFootBars.size();
        for (int i = 0; isSame && i < footBars.size(); i++) {
            isSame = TextUtils.equals(footBars.get(i).Keyword, mFootBars.get(i).Keyword)
                    && TextUtils.equals(footBars.get(i).Name, mFootBars.get(i).Name);
        }
        if (!isSame) {
            initTabs(footBars);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(TabSelectedEvent event) {
        // tag is a footbar keyword, so the event finds the tab wherever the server placed it.
        mBottomBar.setCurrentItem(getTabPosition(event.tag));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(TabControlEvent event) {
        // The position is used as given, so it depends on the current tab order.
        mBottomBar.setCurrentItem(event.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(BackToFirstFragmentEvent event) {
        // Tab 0 is the first shown footbar, which need not be Home.
        mBottomBar.setCurrentItem(0);
    }

    /** 切换到快速订货的常购清单(第3页) */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(FastOrderSelectedEvent event) {
        int position = getTabPosition("FastOrder");
        // The fragment's view exists only once it has been created; before that the request is
        // ignored.
        if (position >= 0 && mFragments[position].getView() != null) {
            View pager = mFragments[position].getView().findViewById(R.id.viewpager);
            // The instanceof check also covers a null result when the view has no viewpager.
            if (pager instanceof ViewPager) {
                ((ViewPager) pager).setCurrentItem(2);
            }
        }
    }

    /** 快速订货的扫码页请求扫描条码: the scanner's result goes back as a ScanResultEvent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(RequestScanBarCodeEvent event) {
        // Camera and storage permissions are asked for first; on refusal nothing starts and no
        // result event is posted.
        checkPermissions(REQUEST_CODE_SCAN, new PermissionsResultListener() {
            @Override
            public void onSuccessful(int[] grantResults) {
                startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_SCAN);
            }

            @Override
            public void onFailure() {
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's scan request with a successful result and extras goes on; a cancelled
        // scan posts nothing.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if (data.getExtras().getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                // The decoded text goes out as a ScanResultEvent for whichever subscriber asked
                // for it.
                EventBus.getDefault().post(new ScanResultEvent(data.getExtras().getString(CodeUtils.RESULT_STRING)));
            } else {
                showToast("解析二维码失败");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ShoppingCartEvent event) {
        // Stored before display so a later bar rebuild keeps showing it.
        mCartCount = event.CartNum;
        showCartCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(LoginStatusEvent event) {
        // On login the cart count and messages are fetched again; on logout the badge is cleared
        // locally with no request.
        if (event.isLogin) {
            GetCoreConfigService.startActionGetCartCount(mContext);
            GetMessageService.startActionGetMessage(mContext);
        } else {
            mCartCount = 0;
            showCartCount();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the repeats sent while back is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: a second press 1.5 s after the first exits; one 2.5 s after only shows the
            // toast again and restarts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                // Finishes every activity AppManager tracks, not just this one.
                AppManager.getAppManager().finishAllActivity();
            }
            // Consumed in both branches, so back never closes only this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
