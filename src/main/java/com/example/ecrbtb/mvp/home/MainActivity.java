package com.example.ecrbtb.mvp.home;

import android.databinding.ViewDataBinding;
import android.view.KeyEvent;

import com.example.ecrbtb.AppManager;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店版主界面: the bottom tabs come from the footbar the server sets (cached in FootBar), with a
 * default set until it arrives.
 */
public class MainActivity extends PermissionsActivity {

    private BottomBar mBottomBar;
    private List<FootBar> mFootBars = new ArrayList<>();
    private long mExitTime = 0;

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
        return null;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        List<FootBar> footBars = MainBiz.getInstance(mContext).getLocalFootBar();
        initTabs(footBars);
    }

    @Override
    protected void initData() {
        super.initData();
        GetCoreConfigService.startActionGetFootBar(mContext);
    }

    private void initTabs(List<FootBar> footBars) {
        mFootBars.clear();
        if (footBars != null) {
            for (FootBar footBar : footBars) {
                if (footBar.IsSelected) {
                    mFootBars.add(footBar);
                }
            }
        }
        if (mFootBars.isEmpty()) {
            mFootBars.add(new FootBar("Home", "首页"));
            mFootBars.add(new FootBar("Category", "分类"));
            mFootBars.add(new FootBar("FastOrder", "快速下单"));
            mFootBars.add(new FootBar("Cart", "进货车"));
            mFootBars.add(new FootBar("StoreCenter", "我的"));
        }
        for (FootBar footBar : mFootBars) {
            mBottomBar.addItem(new BottomBarTab(mContext, null, footBar.Name, R.mipmap.ic_button_bg, R.mipmap.ic_button_click_bg));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
