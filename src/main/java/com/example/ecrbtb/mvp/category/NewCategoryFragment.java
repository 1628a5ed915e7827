/*
 * Runs the new category screen. The left list shows NewColumn entries, where a column without a
 * category is the brand column; the right list shows the detail of the chosen column.
 * NewCategoryPresenter answers through the INewCategoryView callbacks: the column list fills
 * mColumnAdapter, and a column choice (a tap or a CategorySelectedEvent) goes through
 * onItemClickListener to request either category detail or brands. The presenter turns those into
 * MultiItemEntity rows for mDetailAdapter. The EventBus subscription lasts from initView to
 * onDestroyView.
 */
package com.example.ecrbtb.mvp.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.mvp.category.adapter.CategoryDetailAdapter;
import com.example.ecrbtb.mvp.category.adapter.ICategoryDetailClickListener;
import com.example.ecrbtb.mvp.category.adapter.ICategoryItemClickListener;
import com.example.ecrbtb.mvp.category.adapter.NewCategoryAdapter;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.NewColumn;
import com.example.ecrbtb.mvp.category.presenter.NewCategoryPresenter;
import com.example.ecrbtb.mvp.category.view.INewCategoryView;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版分类页：左侧品牌和一级分类，右侧广告、推荐分类、下级分类和品牌
 */
public class NewCategoryFragment extends BasePageFragment implements INewCategoryView, ICategoryItemClickListener,
        ICategoryDetailClickListener {

    /**
     * Bound by findViewById in initView, so they are null until then.
     */
    TextView mToolbarTitle;
    SwipeRefreshLayout mRefreshLayout;
    RecyclerView mRvColumn;
    RecyclerView mRvDetail;

    private NewCategoryPresenter mPresenter;
    private NewCategoryAdapter mColumnAdapter;//左侧栏目
    private CategoryDetailAdapter mDetailAdapter;//右侧分类详情

    public static NewCategoryFragment newInstance() {
        Bundle args = new Bundle();

        NewCategoryFragment fragment = new NewCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_new_category;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // A typed reference is kept as well, because the view callbacks call presenter methods
        // that BasePresenter does not declare.
        mPresenter = new NewCategoryPresenter(_mActivity, this);
        return mPresenter;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mRvColumn = (RecyclerView) view.findViewById(R.id.rv_column);
        mRvDetail = (RecyclerView) view.findViewById(R.id.rv_detail);

        mToolbarTitle.setText("商品分类");

        mRvColumn.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Both adapters start with empty lists; later results replace their data instead of
        // creating new adapters.
        mColumnAdapter = new NewCategoryAdapter(_mActivity, R.layout.item_new_category, new ArrayList<NewColumn>());
        mColumnAdapter.setCategoryItemClickListener(this);
        mRvColumn.setAdapter(mColumnAdapter);

        mRvDetail.setLayoutManager(new LinearLayoutManager(_mActivity));
        mDetailAdapter = new CategoryDetailAdapter(new ArrayList<MultiItemEntity>());
        mDetailAdapter.setCategoryDetailClickListener(this);
        mRvDetail.setAdapter(mDetailAdapter);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only pull-to-refresh passes true; initData and retryLoading pass false.
                mPresenter.requestCategoryData(true);
            }
        });
        postPageVisit("NewCategory", "分类");
        // Registering after both adapters exist guarantees onReceiveMessage never meets a null
        // mColumnAdapter.
        registerEventBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching a fragment whose views are gone.
        unregisterEventBus();
    }

    /** A web link chose a category (WebActivityUtils): select its column. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CategorySelectedEvent event) {
        // Linear search by category Id; the brand column (null category) never matches, and an
        // event that arrives before columns load, or matches nothing, changes nothing.
        for (NewColumn column : mColumnAdapter.getData()) {
            if (column.category != null && column.category.Id == event.cid) {
                for (NewColumn other : mColumnAdapter.getData()) {
                    // Identity comparison leaves exactly the matched column checked.
                    other.isChecked = other == column;
                }
                mColumnAdapter.notifyDataSetChanged();
                // Goes through the same handler as a tap, so the detail loads exactly as if the
                // user had picked the column.
                onItemClickListener(column);
                return;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.requestCategoryData(false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.requestCategoryData(false);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    /**
     * Guarded so callbacks from non-refresh loads leave the spinner state alone.
     */
    @Override
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void requestCategorySuccess(List<NewColumn> columns) {
        mColumnAdapter.setNewCategories(columns);
        showPageState(0);
    }

    @Override
    public void requestCategoryFailed(String error) {
        showToast(error);
        // A first load that fails with no columns gets state 2, while a failed refresh with
        // columns already shown keeps state 0 and only shows a toast.
        showPageState(mColumnAdapter.getData().isEmpty() ? 2 : 0);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        showPageState(mColumnAdapter.getData().isEmpty() ? 2 : 0);
    }

    @Override
    public void requestCategoryDetailSuccess(CategoryDetail data) {
        // Scrolling to the top keeps the new column's content from opening at the previous
        // column's scroll offset.
        mDetailAdapter.setNewData(mPresenter.getMultiItemEntitiesByCategoryDetail(data));
        mRvDetail.scrollToPosition(0);
    }

    @Override
    public void requestCategoryDetailFailed(String error) {
        showToast(error);
    }

    @Override
    public void requestBrandsSuccess(List<Brand> brands) {
        mDetailAdapter.setNewData(mPresenter.getMultiItemEntitiesByBrands(brands));
        mRvDetail.scrollToPosition(0);
    }

    @Override
    public void requestBrandsFailed(String error) {
        showToast(error);
    }

    @Override
    public void onItemClickListener(NewColumn item) {
        // 品牌栏目没有分类：先用本地品牌，没有再请求
        if (item.category == null) {
            // Uses the presenter's local brand data when there is any; null or an empty list falls
            // back to a network request, whose result returns through requestBrandsSuccess.
            List<Brand> brands = mPresenter.getLocalAllBrandData();
            if (brands != null && !brands.isEmpty()) {
                requestBrandsSuccess(brands);
            } else {
                mPresenter.requestBrandsDate();
            }
        } else {
            // A category column asks for its detail by Id; the answer arrives in
            // requestCategoryDetailSuccess or requestCategoryDetailFailed.
            mPresenter.requestCategoryDetail(item.category.Id);
        }
    }

    @Override
    public void startWebActivity(String advertisingLink) {
        startWebUrlOrActivity(advertisingLink);
    }

    @Override
    public void startProductListActivity(Category category) {
        Intent intent = new Intent(_mActivity, ProductListActivity.class);
        // Category lists pass "cid" while brand lists pass "bid", so ProductListActivity can tell
        // which filter applies.
        intent.putExtra("cid", category.Id);
        startActivityWithAnimation(intent);
    }

    @Override
    public void startProductListActivity(Brand brand) {
        Intent intent = new Intent(_mActivity, ProductListActivity.class);
        intent.putExtra("bid", brand.Id);
        startActivityWithAnimation(intent);
    }
}
