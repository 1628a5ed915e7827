/*
 * Drives a linear chain of presenter calls: categories load on start, tapping a category loads its
 * packages, tapping a package downloads it, and each success callback starts the next step until
 * product data is imported. Every step first stores itself in mRetryStep, so the retry button
 * reruns whichever step started last, reusing the selection fields mCategory, mPackage and
 * mTemplateId. Every failure callback goes through showFailed, which reveals the retry button. On
 * final success the screen posts SupplierInitialEvent and then either closes or replaces the task
 * with the main screen, depending on InitFlag.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;
import com.example.ecrbtb.mvp.supplier.main.presenter.SupplierInitialPresenter;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierInitialView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.grasp.tint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商商品初始化：选择行业分类和模板包，下载并导入模板包，再导入初始商品数据。
 * InitFlag: 0 来自登录或启动页（完成后进入首页），1 来自设置（完成后关闭）。
 */
public class SupplierInitialActivity extends BaseActivity implements ISupplierInitialView, View.OnClickListener {

    /**
     * The widget references below are filled by findViewById in initView, so they are null before
     * it runs.
     */
    Toolbar mToolbar;

    TextView mTvInitialMessage;

    RecyclerView mRvCategory;

    RecyclerView mRvPackage;

    TextView mTvSkip;

    TextView mTvRetry;

    /**
     * Built in initPresenter with this screen as both context and view; every step of the chain
     * calls through it.
     */
    private SupplierInitialPresenter mPresenter;
    private BaseQuickAdapter<TemplateCategory, BaseViewHolder> mCategoryAdapter;
    private BaseQuickAdapter<TemplatePackage, BaseViewHolder> mPackageAdapter;
    private int mInitFlag;
    /**
     * The selected category, compared by reference in the category row binding to pick the
     * highlight color; requestTemplatePackage reads its Id, so it must be set before that runs.
     */
    private TemplateCategory mCategory;
    /**
     * The package tapped last; downloadPackage sends it whole, and initialProduct later reads its
     * CategoryId.
     */
    private TemplatePackage mPackage;
    /**
     * Set only by downloadPackageDataSuccess and read by initialPackage, so a retried package
     * import reuses it without downloading again.
     */
    private int mTemplateId;
    // 失败的步骤，点击重试时重新执行
    private Runnable mRetryStep;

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
        // Defaults to 0 when the extra is absent; initView branches on this value, so it must be
        // read before the views are set up.
        mInitFlag = intent.getIntExtra("InitFlag", 0);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SupplierInitialPresenter(this, this);
        return mPresenter;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Colors the status bar with the primary color, the same setup the main supplier screen
        // uses.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTvInitialMessage = (TextView) findViewById(R.id.tv_initial_message);
        mRvCategory = (RecyclerView) findViewById(R.id.rv_category);
        mRvPackage = (RecyclerView) findViewById(R.id.rv_package);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);
        mTvRetry = (TextView) findViewById(R.id.tv_retry);
        ((TextView) findViewById(R.id.toolbar_title)).setText("商品初始化");
        // Only flag 1 gets a toolbar back arrow that finishes this screen; with flag 0 the toolbar
        // has no navigation.
        if (mInitFlag == 1) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivityWithAnimaion();
                }
            });
        }
        // Flag 1 hides skip and leaves the back arrow; flag 0 shows skip, which leads to
        // startSupplierMain.
        mTvSkip.setVisibility(mInitFlag == 1 ? View.GONE : View.VISIBLE);
        mTvSkip.setOnClickListener(this);
        mTvRetry.setOnClickListener(this);

        mRvCategory.setLayoutManager(new LinearLayoutManager(mContext));
        mRvCategory.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        // Category rows start empty and are filled by getTemplateCategories.
        mRvCategory.setAdapter(mCategoryAdapter = new BaseQuickAdapter<TemplateCategory, BaseViewHolder>(R.layout.item_supplier_template, new ArrayList<TemplateCategory>()) {
            @Override
            protected void convert(BaseViewHolder helper, final TemplateCategory item) {
                helper.setText(R.id.tv_name, item.Name);
                // The highlight uses reference equality with mCategory, so a freshly reloaded list
                // shows no highlighted row unless mCategory is one of its objects.
                helper.setTextColor(R.id.tv_name, getResources().getColor(item == mCategory ? R.color.colorPrimary : R.color.text_black));
                helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCategory = item;
                        // A full refresh is needed so the previously selected row loses its
                        // highlight, not only so the tapped row gains it.
                        mCategoryAdapter.notifyDataSetChanged();
                        // Packages of the previous category are cleared at once, so they cannot be
                        // tapped while the new list loads.
                        mPackageAdapter.setNewData(new ArrayList<TemplatePackage>());
                        requestTemplatePackage();
                    }
                });
            }
        });

        mRvPackage.setLayoutManager(new LinearLayoutManager(mContext));
        mRvPackage.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        // Package rows are filled by getTemplatePackages and have no selection highlight.
        mRvPackage.setAdapter(mPackageAdapter = new BaseQuickAdapter<TemplatePackage, BaseViewHolder>(R.layout.item_supplier_template, new ArrayList<TemplatePackage>()) {
            @Override
            protected void convert(BaseViewHolder helper, final TemplatePackage item) {
                helper.setText(R.id.tv_name, item.Name);
                helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap starts the download at once, with no confirm step; success then
                        // runs package import and product import in turn.
                        mPackage = item;
                        downloadPackage();
                    }
                });
            }
        });
        postPageVisit("SupplierInitial", "商品初始化");
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the chain; requestTemplateCategory registers itself as the first retry step.
        requestTemplateCategory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip://跳过，进入首页
                startSupplierMain();
                break;
            case R.id.tv_retry:
                // The step is null after full success, so retry does nothing then; the button is
                // hidden before the step reruns, so a second failure shows it again through
                // showFailed or showNetErrorToast.
                if (mRetryStep != null) {
                    mTvRetry.setVisibility(View.GONE);
                    mRetryStep.run();
                }
                break;
        }
    }

    private void requestTemplateCategory() {
        // Each step stores a Runnable that calls the step again before calling the presenter; a
        // later failure callback leaves it in place for the retry button.
        mRetryStep = new Runnable() {
            @Override
            public void run() {
                requestTemplateCategory();
            }
        };
        mPresenter.getTemplateCategory();
    }

    private void requestTemplatePackage() {
        mRetryStep = new Runnable() {
            @Override
            public void run() {
                requestTemplatePackage();
            }
        };
        // Reads mCategory.Id when it runs, so a retry asks for the category selected at that
        // moment.
        mPresenter.getTemplatePackage(mCategory.Id);
    }

    private void downloadPackage() {
        mRetryStep = new Runnable() {
            @Override
            public void run() {
                downloadPackage();
            }
        };
        mPresenter.downloadPackageData(mPackage);
    }

    private void initialPackage() {
        mRetryStep = new Runnable() {
            @Override
            public void run() {
                initialPackage();
            }
        };
        // Sends the id from the last successful download; for example, a download reporting 7 sets
        // mTemplateId to 7, and a retry here sends 7 again without downloading.
        mPresenter.initialPackageData(mTemplateId);
    }

    private void initialProduct() {
        mRetryStep = new Runnable() {
            @Override
            public void run() {
                initialProduct();
            }
        };
        // Uses the package's own CategoryId, not mCategory.Id.
        mPresenter.initialProductData(mPackage.CategoryId);
    }

    /**
     * Shared failure path: the error text replaces the status message, appears as a toast, and the
     * retry button is shown.
     */
    private void showFailed(String error) {
        showInitialMessage(error);
        showToast(error);
        mTvRetry.setVisibility(View.VISIBLE);
    }

    private void startSupplierMain() {
        Intent intent = new Intent(mContext, SupplierMainActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity in the task, so back from the
        // main screen cannot return here; finish() also closes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithAnimation(intent);
        finish();
    }

    @Override
    public void showNetErrorToast() {
        // Unlike showFailed, this leaves the status message unchanged but still offers retry.
        showToast(getString(R.string.notnet_error));
        mTvRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void getTemplateCategories(List<TemplateCategory> templates) {
        // Null becomes an empty list so getItemCount can be checked; an empty result shows a
        // notice and leaves the package list untouched.
        mCategoryAdapter.setNewData(templates != null ? templates : new ArrayList<TemplateCategory>());
        if (mCategoryAdapter.getItemCount() == 0) {
            showInitialMessage("暂无可用的行业分类");
        }
    }

    @Override
    public void requestFailed(String error) {
        showFailed(error);
    }

    @Override
    public void getTemplatePackages(List<TemplatePackage> packages) {
        mPackageAdapter.setNewData(packages != null ? packages : new ArrayList<TemplatePackage>());
        // The status text depends on the count: zero packages shows the no-package notice, and any
        // other count shows the prompt to pick one.
        showInitialMessage(mPackageAdapter.getItemCount() > 0 ? "请选择模板包" : "该行业暂无模板包");
    }

    @Override
    public void showInitialMessage(String message) {
        mTvInitialMessage.setText(message);
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void downloadPackageDataSuccess(int templateId) {
        // The template id is stored before the next step starts, so retrying the package import
        // can reuse it.
        mTemplateId = templateId;
        initialPackage();
    }

    @Override
    public void downloadPackageDataFailed(String error) {
        showFailed(error);
    }

    @Override
    public void initialPackageDataSuccess() {
        // Package import succeeded, so product import follows with no user action.
        initialProduct();
    }

    @Override
    public void initialPackageDataFailed(String error) {
        showFailed(error);
    }

    @Override
    public void initialProductDataSuccess() {
        // Cleared first, so the retry button has nothing left to rerun.
        mRetryStep = null;
        showInitialMessage("商品初始化成功");
        showToast("商品初始化成功");
        // Posted on the default EventBus before leaving, so subscribers learn that initialization
        // finished.
        EventBus.getDefault().post(new SupplierInitialEvent(true));
        // Flag 1 returns to the calling screen, and flag 0 replaces the whole task with the main
        // screen.
        if (mInitFlag == 1) {
            finishActivityWithAnimaion();
        } else {
            startSupplierMain();
        }
    }

    @Override
    public void initialProductDataFailed(String error) {
        showFailed(error);
    }
}
