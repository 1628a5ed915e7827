/*
 * Connects the supplier goods-list screen to the goods, category and supplier business objects. It
 * checks connectivity, issues the requests, and posts each response to the Android main thread
 * before calling the view. Loading state is driven by two flags: isPull for pull-to-refresh and
 * isLoadMore for paging. Every outcome of a pull refresh ends it with completRefreshing, including
 * the offline path. getGoodsListData issues a count request and then a list request, and the view
 * receives each result through its own callback; price text and permission checks are passed
 * straight to the business objects.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsListView;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class GoodsListPresenter implements BasePresenter {

    private IGoodsListView mGoodsListView;
    private GoodsBiz mGoodsBiz;
    private CategoryBiz categoryBiz;
    private SupplierMainBiz supplierMainBiz;

    /**
     * All three business objects are obtained from the view's context, so the view must already be
     * able to supply it when the presenter is built.
     */
    public GoodsListPresenter(IGoodsListView goodsListView) {
        mGoodsListView = goodsListView;
        mGoodsBiz = GoodsBiz.getInstance(mGoodsListView.getGoodsContext());
        categoryBiz = CategoryBiz.getInstance(mGoodsListView.getGoodsContext());
        supplierMainBiz = SupplierMainBiz.getInstance(mGoodsListView.getGoodsContext());
    }

    /**
     * 获取显示的商品价格
     *
     * @param product
     * @return
     */
    public String getProductPrice(Product product) {
        return mGoodsBiz.getPriceRulesData(product);
    }

    /**
     * 加载分类数据
     *
     * @param isPull
     */
    public void requestCategoryData(final boolean isPull) {
        // When offline, no request is sent; a running pull refresh is still stopped so its
        // indicator does not stay on, and the category error is shown.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isPull) {
                mGoodsListView.completRefreshing();
            }
            mGoodsListView.showLoadCategoryNetError();
            return;
        }
        // The first argument is the negation of isPull, so a pull refresh passes false and a
        // normal load passes true; 0 and the empty string are fixed arguments.
        mGoodsBiz.requestCategoryDate(!isPull, 0, "", new MyResponseListener<List<Category>>() {
            @Override
            public void onResponse(final List<Category> data) {
                // View updates run on the Android main thread through a one-off worker, not on the
                // thread that delivered the callback.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            mGoodsListView.completRefreshing();
                        }
                        // The category business object converts the raw category list into
                        // multi-item entries before display.
                        mGoodsListView.getCategorySuccess(categoryBiz.getMultiItems(data));
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            mGoodsListView.completRefreshing();
                        }
                        mGoodsListView.showError(error);
                    }
                });
            }
        });
    }


    /**
     * 加载商品数量及商品列表数据
     *
     * @param isLoadMore
     * @param isPull
     */
    public void getGoodsListData(final boolean hasCache,final String listType,final int categoryId ,final String keywords, int pageIndex,
                                 final boolean isLoadMore, final boolean isPull) {
        // When offline, a load-more failure only marks the list footer, while a first load or a
        // pull refresh switches to the full network-error page.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) {
                mGoodsListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mGoodsListView.completRefreshing();
                }
                mGoodsListView.showNetErrorPage();
            }
            return;
        }

        // The full-screen loading page appears only for an initial load, because paging and pull
        // refresh have their own indicators.
        if (!isLoadMore && !isPull) {
            mGoodsListView.showLoadingPage();
        }

        // The count uses the same category and keywords as the list, but the list type and page
        // index are not passed to it.
        mGoodsBiz.requestGoodsNumData(hasCache,categoryId,keywords, new MyResponseListener<GoodsNum>() {
            @Override
            public void onResponse(final GoodsNum data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsListView.getGoodsNum(data);
                    }
                });
            }

            // A failed count request produces no view update, so only the list request reports
            // errors to the user.
            @Override
            public void onError(final String error) {

            }
        });

        //加载数据
        mGoodsBiz.requestGoodsListData(hasCache, listType, categoryId, keywords, pageIndex, new MyResponseListener<GoodsListResponse>() {
            @Override
            public void onResponse(final GoodsListResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            mGoodsListView.completRefreshing();
                        }
                        // Paging continues only for a load-more whose returned page is below
                        // TotalPage. For example, PageIndex 2 of 5 calls loadMoreComplete, while 5
                        // of 5, or any result that is not a load-more, calls loadMoreEnd.
                        if (isLoadMore && data.PageIndex < data.TotalPage) {
                            mGoodsListView.loadMoreComplete();
                        } else {
                            mGoodsListView.loadMoreEnd();
                        }
                        mGoodsListView.getGoodsData(data, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The error message is shown in every case. After that, a load-more only
                        // flags the footer as failed, while other loads stop any pull refresh and
                        // show the error page.
                        mGoodsListView.showError(error);
                        if (isLoadMore) {
                            mGoodsListView.loadMoreFailed();
                        } else {
                            if (isPull) {
                                mGoodsListView.completRefreshing();
                            }
                            mGoodsListView.showNetErrorPage();
                        }
                    }
                });
            }
        });
    }


    /**
     * 校验操作权限
     * @param modName
     * @param operat
     * @return true 有权限
     */
    public boolean checkAuthority(String modName, String operat) {
        // Returns true when the supplier may perform the given operation on the named module, as
        // decided by the supplier business object.
        return supplierMainBiz.hasOperatAuthority(modName, operat);
    }
}
