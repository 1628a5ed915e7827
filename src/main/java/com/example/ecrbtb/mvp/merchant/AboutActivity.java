/*
 * About screen that shows the app name and version under a toolbar whose back arrow closes the
 * activity. It plugs into BaseActivity through the hooks for layout id, view setup, status-bar
 * tint and presenter. Its view fields are filled by AboutActivity$$ViewInjector.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.utils.CommonUtils;
import com.grasp.tint.SystemBarTintManager;

public class AboutActivity extends BaseActivity {

    /**
     * Package-private so the injector in the same package can assign them; they stay null until
     * inject runs.
     */
    Toolbar mToolbar;
    ImageView mIvIcon;
    TextView mTvVersion;
    TextView mTvIntroduce;
    TextView mTvCopyright;

    private MerchantPresenter mPresenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected void initView(ViewDataBinding rootView) {
        mToolbar.setTitle(getString(R.string.about_app));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Builds the label as app name, then " V", then the version name; for example, version
        // name 2.1 gives "<app name> V2.1".
        mTvVersion.setText(getResources().getString(R.string.app_name) + " V" + CommonUtils.getAppVersionName(mContext));
        // The toolbar title has to be set before this line, because its text is what gets sent as
        // the page title.
        postPageVisit("About", mToolbar.getTitle().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tint is applied after the base setup, colouring the status bar with colorPrimary.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field and is also returned to BaseActivity.
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
