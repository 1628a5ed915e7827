/*
 * Data source for the category screens. Every method returns void and delivers its result or error
 * to a MyResponseListener, so callers handle the outcome in that callback. Most requests take a
 * category id; the product request carries all paging, filtering and sorting inputs together.
 */
package com.example.ecrbtb.mvp.category.biz;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;

import java.util.List;

/**
 * Category requests CategoryBiz serves.
 */
public interface ICategoryBiz {

    public void requestCategoryTree(boolean isCanUserCache, MyResponseListener<List<Category>> listener);

    /**
     * Takes categoryID and delivers a list of categories through the same listener type as the
     * tree request.
     */
    public void requestCategoryChoose(boolean isCanUserCache, int categoryID, MyResponseListener<List<Category>> listener);

    public void requestCategoryDetail(int categoryId, MyResponseListener<CategoryDetail> listener);

    public void requestBrandsDate(MyResponseListener<List<Brand>> listener);

    public void requestScreentDate(boolean isCanUserCache, int categoryId, MyResponseListener<ScreentResponse> listener);

    /**
     * Product search in one call: price bounds go in as strings, candidates and attributes carry
     * the chosen filter values, sortField with isAsc sets the order, and pageIndex picks the page
     * that comes back inside PageData.
     */
    public void requestProductData(boolean isCanUserCache, int pushUserId, int supplierId, int categoryId, int ruleId, int pageIndex, String keywords, String minPrice, String maxPrice, List<Candidate> candidates, List<Attribute> attributes, boolean isShowNoStock, String sortField, boolean isAsc, MyResponseListener<PageData<Product>> listener);
}
