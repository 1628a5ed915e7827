/*
 * Shows a product's parameters as one list: fixed basic fields taken from the presenter, then
 * extended parameters, then a title row and value rows for each specification group. The list is
 * built in initView from what is known at that point. It is rebuilt when the presenter delivers
 * ProductParams, or an event brings an updated product, with the same ProductId. Either the list
 * or the empty text is shown depending on the row count. The product comes from the constructor
 * or, after recreation, from the "product" argument.
 */
package com.example.ecrbtb.mvp.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.example.ecrbtb.mvp.detail.bean.ProductParams;
import com.example.ecrbtb.mvp.detail.event.ProductParameterEvent;
import com.example.ecrbtb.mvp.detail.presenter.ParameterPresenter;
import com.example.ecrbtb.mvp.detail.view.IParameterView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品参数
 */
public class ParameterFragment extends BasePageFragment implements IParameterView {
    @InjectView(R.id.tv_empyt)
    TextView mTvEmpty;

    @InjectView(R.id.recycler)
    RecyclerView mRecycler;

    private ParameterPresenter mPresenter;

    private ParameterAdapter mAdapter;

    /**
     * 与ParameterPresenter.getParameterData返回的顺序一致
     */
    private String[] mType = new String[]{"品牌", "类型", "分类", "条码", "单位", "重量(kg)"};

    /**
     * Product being shown; null until the constructor or initInstanceState sets it, and replaced
     * only by a matching ProductParameterEvent.
     */
    private Product mProduct;
    /**
     * Null until getProductParams accepts a response; until then getParameterData adds no extended
     * or grouped rows.
     */
    private ProductParams productParams;

    public ParameterFragment(Product product) {
        this.mProduct = product;
    }

    public ParameterFragment() {
    }

    /**
     * Keeps the product in two places: the field for immediate use and a Parcelable argument under
     * "product", which initInstanceState reads back after recreation.
     */
    public static ParameterFragment newInstance(Product product) {
        ParameterFragment fragment = new ParameterFragment(product);
        Bundle args = new Bundle();
        args.putParcelable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // 系统经空构造函数重建时从参数中取回商品
        if (mProduct == null && getArguments() != null) {
            mProduct = getArguments().getParcelable("product");
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ParameterPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_detail_parameter;
    }

    @Override
    public Context getParameterContext() {
        return _mActivity;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected void initView(View mRootView) {
        super.initView(mRootView);
        // Registered here and unregistered in onDestroy, so ProductParameterEvent reaches
        // onReceiveMessage only in between.
        registerEventBus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setAutoMeasureEnabled(true);
        mRecycler.setLayoutManager(layoutManager);
        // Auto-measure lets the list size itself to its rows, and nested scrolling is turned off
        // so it does not dispatch scrolls to a nesting parent.
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mAdapter = new ParameterAdapter(_mActivity, getParameterData());
        mRecycler.setAdapter(mAdapter);
        showPageStatus();
    }

    @Override
    protected void initData() {
        super.initData();
        if (mProduct != null) {
            mPresenter.requestParamData(mProduct);
        }
    }

    /**
     * 基本参数，扩展参数，然后每组规格参数
     */
    public List<MultiItemEntity> getParameterData() {
        List<MultiItemEntity> paramList = new ArrayList<>();
        List<String> params = mPresenter.getParameterData(mProduct);
        // Entry i is labelled mType[i]; for example, with six values the fourth is labelled 条码 and
        // the sixth 重量(kg).
        for (int i = 0; i < params.size(); i++) {
            ParamValue paramValue = new ParamValue();
            paramValue.Name = mType[i];
            paramValue.Value = params.get(i);
            paramList.add(paramValue);
        }
        // Extended parameters are appended unchanged, so their element type must already be a
        // MultiItemEntity row.
        if (productParams != null && productParams.Extends != null)
            paramList.addAll(productParams.Extends);
        if (productParams != null && productParams.Params != null) {
            // Each group adds a ParamGroup title row and then its values, and a group with null
            // Values still gets its title. For example, two groups with 3 and null values add
            // 1+3+1 = 5 rows.
            for (GroupParam param : productParams.Params) {
                ParamGroup paramGroup = new ParamGroup();
                paramGroup.GroupName = param.GroupName;
                paramList.add(paramGroup);
                if (param.Values != null) {
                    paramList.addAll(param.Values);
                }
            }
        }
        return paramList;
    }

    private void showPageStatus() {
        // A null adapter counts as empty, so the empty text shows and the list is hidden.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRecycler.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetError() {
        showToast("亲,你的网络不给力哟!");
    }

    @Override
    public void getProductParams(ProductParams params) {
        // A reply for a different product is ignored. productParams is set before rebuilding
        // because getParameterData reads it.
        if (params != null && mProduct != null && params.ProductId == mProduct.ProductId) {
            productParams = params;
            mAdapter.setNewData(getParameterData());
            showPageStatus();
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ProductParameterEvent event) {
        // Only an event with the same ProductId replaces mProduct; the basic fields are then
        // rebuilt from the new product while productParams is kept.
        if (event.mProduct != null && mProduct != null && event.mProduct.ProductId == mProduct.ProductId) {
            this.mProduct = event.mProduct;
            mAdapter.setNewData(getParameterData());
            showPageStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in initView; ButterKnife.reset then nulls mTvEmpty and
        // mRecycler through the generated injector.
        unregisterEventBus();
        ButterKnife.reset(this);
    }
}
