/*
 * Shows a product's parameters as one list of name/value rows and group headers. getParameterData
 * builds the list from two sources: four fixed fields taken from the product by the presenter,
 * then the extension entries and grouped parameters from the latest GroupProductParams. The list
 * is built once in initView, then rebuilt and handed to the adapter when the presenter delivers
 * params, or a GroupProductParameterEvent arrives, for the same ProductId. showPageStatus switches
 * between the list and the empty text after each build, and the event-bus registration made in
 * initView is undone in onDestroy.
 */
package com.example.ecrbtb.mvp.group_list;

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
import com.example.ecrbtb.mvp.detail.adapter.ParameterAdapter;
import com.example.ecrbtb.mvp.detail.bean.GroupParam;
import com.example.ecrbtb.mvp.detail.bean.ParamGroup;
import com.example.ecrbtb.mvp.detail.bean.ParamValue;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.event.GroupProductParameterEvent;
import com.example.ecrbtb.mvp.group_list.presenter.GroupParamPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupParamView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品参数
 */
public class GroupParamFragment extends BasePageFragment implements IGroupParamView {
    @InjectView(R.id.tv_empyt)
    TextView mTvEmpty;

    @InjectView(R.id.recycler)
    RecyclerView mRecycler;

    private GroupParamPresenter mPresenter;

    private ParameterAdapter mAdapter;

    /**
     * Labels for the first four rows, paired by index with the values returned by
     * getGroupParamData.
     */
    private String[] mType = new String[]{"品牌", "条码", "单位", "重量(kg)"};

    private GroupProduct mGroupProduct;
    /**
     * Latest params from the presenter. They stay null until getGroupProductParams runs, so the
     * first build holds only the fixed rows.
     */
    private GroupProductParams productParams;
    private List<MultiItemEntity> mParamsList;

    /**
     * Used by newInstance. The no-argument constructor below is what Android calls when it
     * re-creates the fragment, and in that case mGroupProduct is read back from the arguments.
     */
    public GroupParamFragment(GroupProduct bean) {
        this.mGroupProduct = bean;
    }

    public GroupParamFragment() {
    }

    public static GroupParamFragment newInstance(GroupProduct groupProduct) {
        GroupParamFragment fragment = new GroupParamFragment(groupProduct);
        Bundle args = new Bundle();
        args.putParcelable("product", groupProduct);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // Restores the product from the arguments when the fragment was created without it.
        if (mGroupProduct == null && getArguments() != null) {
            mGroupProduct = getArguments().getParcelable("product");
        }
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GroupParamPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_detail_parameter;
    }

    @Override
    public Context getGroupParamContext() {
        return _mActivity;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected void initView(View mRootView) {
        super.initView(mRootView);
        //注册eventbus
        registerEventBus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        // The built list is kept in mParamsList and is also the adapter's initial data.
        mAdapter = new ParameterAdapter(_mActivity, mParamsList = getParameterData());
        mRecycler.setAdapter(mAdapter);
        showPageStatus();
    }


    @Override
    protected void initData() {
        super.initData();
        //请求数据
        mPresenter.requestParamData(mGroupProduct);
    }

    public List<MultiItemEntity> getParameterData() {
        List<MultiItemEntity> paramList = new ArrayList<>();
        //bean封装的 参数 品牌 条码 单位
        List<String> params = mPresenter.getGroupParamData(mGroupProduct);
        if (params != null && !params.isEmpty()) {
            // Reads params by index up to mType.length, so a non-empty list must hold at least
            // four values. With two values, get(2) throws IndexOutOfBoundsException.
            for (int i = 0; i < mType.length; i++) {
                ParamValue paramValue = new ParamValue();
                paramValue.Name = mType[i];
                paramValue.Value = params.get(i);
                paramList.add(paramValue);
            }
        }
        // Extension entries are appended unchanged after the fixed rows.
        if (productParams != null && productParams.Extends != null)
            paramList.addAll(productParams.Extends);
        if (productParams != null && productParams.Params != null) {
            for (GroupParam param : productParams.Params) {
                // Each group adds a header row followed by its values; a group whose Values is
                // null still gets its header.
                ParamGroup paramGroup = new ParamGroup();
                paramGroup.GroupName = param.GroupName;
                paramList.add(paramGroup);
                if (param.Values != null) {
                    for (ParamValue value : param.Values) {
                        paramList.add(value);
                    }
                }
            }
        }
        return paramList;
    }

    private void showPageStatus() {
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

    //规格参数
    @Override
    public void getGroupProductParams(GroupProductParams params) {
        productParams = params;
        // The result is stored even when it does not match, but the list is rebuilt only when its
        // ProductId equals the shown product's.
        if (params != null && mGroupProduct != null && params.ProductId == mGroupProduct.ProductId) {
            mParamsList = getParameterData();
            mAdapter.setNewData(mParamsList);
            showPageStatus();
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupProductParameterEvent event) {
        if (event.mGroupProduct != null && mGroupProduct != null &&
                event.mGroupProduct.ProductId == mGroupProduct.ProductId) {
            // The event's product replaces the one held here, so the fixed rows are rebuilt from
            // it while the stored productParams stay the same.
            this.mGroupProduct = event.mGroupProduct;
            mParamsList = getParameterData();
            mAdapter.setNewData(mParamsList);
            showPageStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops receiving events and clears the bound views.
        unregisterEventBus();
        ButterKnife.reset(this);
    }

}
