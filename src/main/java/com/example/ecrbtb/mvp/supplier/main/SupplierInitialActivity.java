package com.example.ecrbtb.mvp.supplier.main;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;

/**
 * 供应商开通 (initial setup). InitFlag: 0 from login or start, 1 from settings.
 */
public class SupplierInitialActivity extends BaseActivity {

    private int mInitFlag;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_initial;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mInitFlag = intent.getIntExtra("InitFlag", 0);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        ((TextView) findViewById(R.id.toolbar_title)).setText("商品初始化");
    }
}
