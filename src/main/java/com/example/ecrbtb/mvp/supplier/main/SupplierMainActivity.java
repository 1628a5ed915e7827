package com.example.ecrbtb.mvp.supplier.main;

import android.databinding.ViewDataBinding;
import android.widget.TextView;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;

/**
 * 供应商版主界面.
 */
public class SupplierMainActivity extends PermissionsActivity {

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
        return null;
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        ((TextView) findViewById(R.id.toolbar_title)).setText("供应商中心");
    }
}
