/*
 * Presenter for a category screen. It fetches the category tree, category details and brands
 * through CategoryBiz, reports results to INewCategoryView, and turns the fetched beans into
 * display lists. requestCategoryData drives the main flow: on success it starts
 * requestCategoryDetail for the first category, then on the main thread hands the view a column
 * list built by getCategoryNewColumns. Every network callback is re-posted to the Android main
 * thread before it touches the view. The two getMultiItemEntities methods build the list for a
 * multi-type adapter from header (CategoryGp), category grid (CategoryCg), brand grid (CategoryBg)
 * and advert (CategoryAd) entries.
 */
package com.example.ecrbtb.mvp.category.presenter;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryAd;
import com.example.ecrbtb.mvp.category.bean.CategoryBg;
import com.example.ecrbtb.mvp.category.bean.CategoryCg;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.CategoryGp;
import com.example.ecrbtb.mvp.category.bean.NewColumn;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.category.view.INewCategoryView;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class NewCategoryPresenter implements BasePresenter {

    private Context mContext;
    private INewCategoryView mCategoryView;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;

    private CoreConfig mCoreConfig;



    public NewCategoryPresenter(Context mContext, INewCategoryView mCategoryView) {
        this.mContext = mContext;
        this.mCategoryView = mCategoryView;

        mCategoryBiz = CategoryBiz.getInstance(mContext);
        mShoppingBiz = ShoppingBiz.getInstance(mContext);
        mCoreConfig = MyApplication.getInstance().getCoreConfig();

    }

    /***
     * 获取分类菜单栏目
     * @param onlyWhenHasData 为true且分类为空时返回空列表
     * @param categoryList 分类列表
     * @return 栏目列表
     */
    public List<NewColumn> getCategoryNewColumns(boolean onlyWhenHasData, List<Category> categoryList) {
        List<NewColumn> columnList = new ArrayList<>();

        // An empty list comes back only when onlyWhenHasData is true and there are no categories.
        // With false, the brand column is still produced for null or empty input, so null gives a
        // one-element list.
        if (onlyWhenHasData == true && (categoryList == null || categoryList.isEmpty())) {
            return columnList;
        }

        // The brand column always comes first, carries no category and starts unchecked. So list
        // position 0 is brands and position k is categoryList[k-1].
        NewColumn brandsColumn = new NewColumn();
        brandsColumn.name = "品牌";
        brandsColumn.isChecked = false;
        columnList.add(brandsColumn);

        if (categoryList != null && !categoryList.isEmpty()) {
            int i = 0;
            for (Category category : categoryList) {
                NewColumn column = new NewColumn();
                column.category = category;
                column.name = category.CateName;
                // Only the first category starts checked. For example, categories A and B give
                // [brand (unchecked), A (checked), B (unchecked)].
                column.isChecked = i == 0 ? true : false;
                columnList.add(column);
                i++;
            }
        }

        return columnList;
    }

    /***
     * 请求获取分类数据
     * @param isPull 是否为下拉刷新
     */
    public void requestCategoryData(final boolean isPull) {
        // Without a network no request is made. A pull refresh is ended before the error page is
        // shown, so the refresh indicator is not left running on this path.
        if (MyApplication.getInstance().isNetWork()) {
            // A pull refresh skips the full-page loader. The biz call below receives the inverse
            // of isPull.
            if (!isPull) {
                mCategoryView.showLoadingPage();
            }
            //获取分类树数据
            mCategoryBiz.requestCategoryTree(!isPull, new MyResponseListener<List<Category>>() {
                @Override
                public void onResponse(final List<Category> data) {
                    //默认请求第一个分类的详情
                    if (data != null && !data.isEmpty()) {
                        // The detail request for the first category starts before the column
                        // update is posted. Detail and columns therefore reach the view through
                        // separate callbacks, in no fixed order.
                        Category firstCategory = data.get(0);
                        requestCategoryDetail(firstCategory.Id);
                    }

                    // View calls are posted through an RxAndroid main-thread worker, so they run
                    // on the UI thread whatever thread delivered the response.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mCategoryView.completRefreshing();
                            }
                            // Passing false means the brand column is shown even when the tree
                            // comes back null or empty.
                            mCategoryView.requestCategorySuccess(getCategoryNewColumns(false, data));
                        }
                    });
                }
                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A pull refresh is ended on failure too, before the error is
                            // reported.
                            if (isPull) {
                                mCategoryView.completRefreshing();
                            }
                            mCategoryView.requestCategoryFailed(error);
                        }
                    });

                }
            });
        } else {
            if (isPull) {
                mCategoryView.completRefreshing();
            }
            mCategoryView.showNetErrorPage();
        }
    }

    /***
     * 请求分类详情数据
     * @param cateId 分类Id
     */
    public void requestCategoryDetail(int cateId) {
        // Success and failure both reach the view on the main thread. The cateId that was asked
        // for is not passed back with the result.
        mCategoryBiz.requestCategoryDetail(cateId, new MyResponseListener<CategoryDetail>() {
            @Override
            public void onResponse(final CategoryDetail data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryView.requestCategoryDetailSuccess(data);
                    }
                });

            }
            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryView.requestCategoryDetailFailed(error);
                    }
                });
            }
        });
    }

    /***
     * 获取本地所有品牌数据
     */
    public List<Brand> getLocalAllBrandData() {
        // Reads through CategoryBiz.getAllBrandData synchronously, with no callback or thread
        // switch, and returns that list unchanged.
        List<Brand> localAllList = mCategoryBiz.getAllBrandData();
        return localAllList;
    }

    /***
     * 请求品牌数据
     */
    public void requestBrandsDate() {
        // Same pattern as the detail request: the brand list or the error string is re-posted to
        // the main thread before it reaches the view.
        mCategoryBiz.requestBrandsDate(new MyResponseListener<List<Brand>>() {
            @Override
            public void onResponse(final List<Brand> brands) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        //成功回调
                        mCategoryView.requestBrandsSuccess(brands);
                    }
                });


            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        //请求失败回调
                        mCategoryView.requestBrandsFailed(error);
                    }
                });

            }
        });
    }

    /***
     * 根据品牌列表数据
     * 生成显示数据
     * @param brandList 品牌列表
     */
    public List<MultiItemEntity> getMultiItemEntitiesByBrands(List<Brand> brandList) {
        // Always yields exactly two entries: an "all brands" header, then one brand grid holding
        // the list as passed, even when it is null or empty.
        List<MultiItemEntity> multiEntities = new ArrayList<>();
        CategoryGp categoryGp = new CategoryGp();
        categoryGp.groupName = "所有品牌";
        multiEntities.add(categoryGp);

        CategoryBg categoryBg = new CategoryBg();
        categoryBg.brandList = brandList;
        multiEntities.add(categoryBg);
        return multiEntities;
    }

    /***
     * 根据分类详情数据
     * 设置RecyclerView Adapter数据
     * @param categoryDetail 分类详情
     */
    public List<MultiItemEntity> getMultiItemEntitiesByCategoryDetail(CategoryDetail categoryDetail) {
        // Entries are appended in a fixed order: advert, recommended categories, each named
        // category, recommended brands. Every header (CategoryGp) is followed by the grid it
        // labels.
        List<MultiItemEntity> multiEntities = new ArrayList<>();
        //1.添加图片广告
        if (categoryDetail != null) {
            // An advert entry needs only a non-empty image. The link is copied whatever its value.
            if (!StringUtils.isEmpty(categoryDetail.AdvertisingImg)) {
                CategoryAd categoryAd = new CategoryAd();
                categoryAd.AdvertisingImg = categoryDetail.AdvertisingImg;
                categoryAd.AdvertisingLink = categoryDetail.AdvertisingLink;
                multiEntities.add(categoryAd);
            }

            //2.添加推荐分类
            if (categoryDetail.RecommCate != null && !categoryDetail.RecommCate.isEmpty()) {
                CategoryGp categoryGp = new CategoryGp();
                categoryGp.groupName = "推荐分类";
                multiEntities.add(categoryGp);

                CategoryCg categoryCg = new CategoryCg();
                categoryCg.categoryList = categoryDetail.RecommCate;
                multiEntities.add(categoryCg);
            }

            //3.添加所有分类
            if (categoryDetail.Category != null) {
                for (Category category : categoryDetail.Category) {
                    // A category with an empty name is skipped together with its children, and a
                    // named one without children gives a header alone. For example, [A with 3
                    // children, unnamed with 2] yields [header A, grid of 3].
                    if (!StringUtils.isEmpty(category.CateName)) {
                        CategoryGp categoryGp = new CategoryGp();
                        categoryGp.groupName = category.CateName;
                        // Unlike the fixed-title headers, this header also carries its Category
                        // object.
                        categoryGp.category = category;
                        multiEntities.add(categoryGp);
                        if (category.Children != null && !category.Children.isEmpty()) {
                            CategoryCg categoryCg = new CategoryCg();
                            categoryCg.categoryList = category.Children;
                            multiEntities.add(categoryCg);
                        }
                    }
                }
            }

            //4.添加推荐品牌
            if (categoryDetail.Brand != null && !categoryDetail.Brand.isEmpty()) {
                CategoryGp categoryGp = new CategoryGp();
                categoryGp.groupName = "推荐品牌";
                multiEntities.add(categoryGp);

                CategoryBg categoryBg = new CategoryBg();
                categoryBg.brandList = categoryDetail.Brand;
                multiEntities.add(categoryBg);
            }

        }

        // A null detail, or one with nothing to show, gives a single placeholder header, so this
        // method never returns an empty list.
        if (multiEntities.isEmpty()) {
            CategoryGp categoryGp = new CategoryGp();
            categoryGp.groupName = "暂无数据";
            multiEntities.add(categoryGp);
        }

        return multiEntities;
    }


}
