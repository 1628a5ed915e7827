/*
 * Looks up a product by barcode, taken either from the text field or from a scan result delivered
 * over EventBus, and opens the product screen for the first match. The Enter key, the confirm
 * button and an incoming scan all go through requestProductByBarCode, which calls the presenter.
 * The presenter answers through requestScanProductSuccess. The subscription is registered in
 * initView and removed in onDestroyView, along with the ButterKnife field reset.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.quick_order.presenter.ScanOrderPresenter;
import com.example.ecrbtb.mvp.quick_order.view.IScanOrderView;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanOrderFragment extends BasePageFragment implements IScanOrderView {
    EditText        mEtScanSearch;
    ImageView       mScanClear;
    Button          mScanConfirm;
    private ScanOrderPresenter mPresenter;
    
    public static ScanOrderFragment newInstance() {
        Bundle args = new Bundle();
        ScanOrderFragment fragment = new ScanOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_scan;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        registerEventBus();
        mEtScanSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send or search action, or an Enter key event, is routed through
                // performClick, so it takes the same debounced path as tapping the confirm button.
                // The null check matters because event is null for IME actions.
                if(actionId == EditorInfo.IME_ACTION_SEND||actionId == EditorInfo.IME_ACTION_SEARCH || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    mScanConfirm.performClick();
                    return true;
                }
                return false;
            }
        });
        postPageVisit("Scan","扫码");
    }
    
    @Override
    protected BasePresenter initPresenter() {
        return mPresenter = new ScanOrderPresenter(this);
    }
    
    @Override
    protected void initData() {
        super.initData();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        unregisterEventBus();
    }
    
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scan_confirm:
                requestProductByBarCode(mEtScanSearch.getText().toString().trim());
                break;
            case R.id.iv_scan:
                // The scan icon only posts a request event. The scanned code comes back later as a
                // ScanResultEvent to onReceiveMessage.
                EventBus.getDefault().post(new RequestScanBarCodeEvent());
                break;
        }
    }
    
    private void requestProductByBarCode(String barCode) {
        // Blank input, including input that was only whitespace before trimming, shows a prompt
        // and skips the lookup.
        if(TextUtils.isEmpty(barCode)) {
            showMessage("请输入或扫描条码");
        } else {
            mPresenter.getProductByBarCode(barCode);
        }
    }
    
    /**
     * Delivered on the main thread with priority 1, so it runs before lower-priority subscribers
     * of the same event. An empty code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onReceiveMessage(ScanResultEvent event) {
        if(!StringUtils.isEmpty(event.code)) {
            mEtScanSearch.setText(event.code);
            // Puts the cursor after the inserted code before starting the lookup with it.
            mEtScanSearch.setSelection(mEtScanSearch.getText().length());
            requestProductByBarCode(event.code);
        }
    }
    
    @Override
    public Context getScanOrderContext() {
        return _mActivity;
    }
    
    @Override
    public void showNetErrorToast() {
        showToast("亲,你的网络不给力哟!");
    }
    
    @Override
    public void showMessage(String message) {
        showToast(message);
    }
    
    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中...");
    }
    
    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }
    
    @Override
    public void requestScanProductSuccess(List<Product> products) {
        if(products != null && !products.isEmpty()) {
            Product product = products.get(0);
            //价格类型以第一个子商品为准
            product.PriceType = 0;
            if (product.Goods_2 != null && !product.Goods_2.isEmpty()) {
                product.PriceType = product.Goods_2.get(0).PriceType;
            }
            if(StringUtils.isEmpty(product.BarCode)) {
                product.BarCode = mEtScanSearch.getText().toString().trim();
            }
            product.Goods_2 = null;
            // The target screen depends on Constants.IS_SUPPLIER_LOGIN: GenGoodsActivity when it
            // is true, GoodsActivity otherwise.
            Intent intent = new Intent(_mActivity, Constants.IS_SUPPLIER_LOGIN?GenGoodsActivity.class : GoodsActivity.class);
            intent.putExtra("pid", product.ProductId);
            intent.putExtra("product_data",new Gson().toJson(product));
            intent.putExtra("scan_flag",true);
            startActivityWithAnimation(intent);
            _mActivity.overridePendingTransition(R.anim.bottom_enter,0);
        }
    }
}
