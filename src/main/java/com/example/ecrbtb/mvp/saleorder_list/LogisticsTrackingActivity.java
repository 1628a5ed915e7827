/*
 * Shows the logistics tracking screen for a shipment, built from the activity_logistics_tracking
 * layout. The toolbar gets a localized title and a back arrow that closes the screen with an
 * animation. The status bar is tinted with the primary color, and a page visit is reported under
 * the toolbar's title. The screen runs without a presenter.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.grasp.tint.SystemBarTintManager;

public class LogisticsTrackingActivity extends BaseActivity {

    Toolbar mToolbar;
    TextView mTvCourierCompany;
    TextView mTvCourierNumber;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        // The title must be set before the page visit is posted at the end of this method, because
        // that call reads it back from the toolbar.
        mToolbar.setTitle(getString(R.string.logistics_tracking));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The reported visit pairs the fixed page key with whatever localized text the toolbar
        // shows.
        postPageVisit("LogisticsTracking", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // This runs after the base tinting, so the primary-color status bar tint set here is
        // applied last.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_logistics_tracking;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Returning null means there is no presenter for the base class to hold for this screen.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }
}
