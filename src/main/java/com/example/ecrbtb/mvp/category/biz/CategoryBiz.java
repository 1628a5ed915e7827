/*
 * Fetches category trees, brands, filter options, product pages and per-product marketing data
 * (gifts, group buys, panic buys, promotions, coupons, discount rules) from named remote methods.
 * It parses each JSON reply with the inherited mGson into a SuccessResponse and hands the content
 * or an error text to the caller's MyResponseListener. Categories, brands, products and price
 * rules are mirrored into the inherited local database `db`, which the lookup and cart-quantity
 * helpers below then read and update. It also reshapes cached data for the UI: a three-level
 * expandable category list and an ordered list of filter attribute groups. One shared instance is
 * reached through getInstance, built from the context stored by the first call.
 */
package com.example.ecrbtb.mvp.category.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryDetail;
import com.example.ecrbtb.mvp.category.bean.Column0;
import com.example.ecrbtb.mvp.category.bean.Column1;
import com.example.ecrbtb.mvp.category.bean.Column2;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CategoryBiz extends BaseBiz implements ICategoryBiz {
    /**
     * Static because SingletonHolder reads it while it initializes; getInstance writes it just
     * before that first read, so the instance gets the context from the first call.
     */
    private static Context mContext;

    public CategoryBiz(Context context) {
        super(context);
    }

    /**
     * Keeps the application context rather than the caller's context, so the long-lived singleton
     * does not hold on to a short-lived component. A context passed on a later call replaces
     * mContext but does not rebuild the instance that already exists. If the first call passes
     * null, the instance is built with a null context.
     */
    public static CategoryBiz getInstance(Context context) {
        if (context != null)
            mContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    /**
     * Root request for the whole tree: parentId 0 and layer 0 ask for the top level. FKId/FKFlag
     * select whose catalogue is returned.
     */
    @Override
    public void requestCategoryTree(boolean isCanUserCache, final MyResponseListener<List<Category>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("parentId", "0");
        params.put("layer", "0");

        // A supplier login scopes the tree to that supplier with flag "2"; otherwise both values
        // are "0".
        if (Constants.IS_SUPPLIER_LOGIN) {
            params.put("FKId", String.valueOf(getSupplierId()));
            params.put("FKFlag", "2");
        } else {
            params.put("FKId", "0");
            params.put("FKFlag", "0");
        }

        // isCanUserCache is handed through unchanged; the same callback handles the reply however
        // it was obtained.
        baseOkHttpRequestByCache(isCanUserCache, "vast.mall.category.tree", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                // Both plain text replacements run on the raw body before parsing, and they hit
                // every occurrence, nested children included, so PriceRange always reaches Gson as
                // an array. For example "PriceRange":null and "PriceRange":"" both become
                // "PriceRange":[].
                if (responseBody != null)
                    responseBody = responseBody.replace("\"PriceRange\":null", "\"PriceRange\":[]");
                if (responseBody != null)
                    responseBody = responseBody.replace("\"PriceRange\":\"\"", "\"PriceRange\":[]");
                SuccessResponse<List<Category>> response = mGson.fromJson(responseBody,
                        new TypeToken<SuccessResponse<List<Category>>>() {
                        }.getType());
                if (response != null
                        && response.Success) {
                    // The local copy is replaced before the listener is notified, so code the
                    // listener triggers can already read the new rows through getCategoryTreeData.
                    saveCategoryData(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    // Falls back to the fixed "data parse error" text when the body did not parse
                    // or the server sent no message.
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Same reply handling as requestCategoryTree, but parentid is fixed at "0" and, unlike the
     * tree request, nothing is written to the database.
     */
    @Override
    public void requestCategoryChoose(boolean isCanUserCache, int categoryID, final MyResponseListener<List<Category>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("parentid", "0");

        baseOkHttpRequestByCache(isCanUserCache, "vast.mall.category.choose", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse<List<Category>> response = mGson.fromJson(responseBody,
                        new TypeToken<SuccessResponse<List<Category>>>() {
                        }.getType());
                if (response != null
                        && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Clears every stored Category first, even when datas is null or empty, so an empty server
     * reply leaves the local tree empty rather than stale.
     */
    public void saveCategoryData(List<Category> datas) {
        try {
            db.delete(Category.class);
            if (datas == null || datas.isEmpty())
                return;
            saveCategoryTree(datas);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the tree depth-first. Entries with Id 0 are skipped together with their whole subtree,
     * because continue runs before the recursion. A node that findByCategoryId already finds is
     * not saved again, but its children are still visited. A DbException stops the current level;
     * rows saved before it stay in the database.
     */
    public void saveCategoryTree(List<Category> datas) {
        try {
            if (datas == null || datas.isEmpty())
                return;
            for (Category data : datas) {
                if (data.Id == 0)
                    continue;
                Category temp = findByCategoryId(data.Id);
                if (temp == null) {
                    db.save(data);// 保存成功
                }
                if (data.Children != null)
                    saveCategoryTree(data.Children);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the tree from the flat table by ParentId. A null argument selects the roots, those
     * with ParentId 0. Each recursive call assigns its result to that node's Children, so after
     * the top call every returned root carries its full subtree. Example: roots A(Id 5) and B(Id
     * 6), and a row with ParentId 5; A.Children holds that row, and B.Children is whatever the
     * query returns for ParentId 6. Returns null if the root query fails.
     */
    public List<Category> getCategoryTreeData(Category category) {
        List<Category> categoryList = null;
        try {
            categoryList = db.selector(Category.class).where("ParentId", "=", category != null ? category.Id : 0).findAll();
            if (categoryList != null) {
                for (Category data : categoryList) {
                    getCategoryTreeData(data);
                }
                if (category != null)
                    category.Children = categoryList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Produces the items for a three-level expandable list. Only Column0 items go into the
     * returned list; Column1 and Column2 items hang beneath them through addSubItem. A non-empty
     * input gets an extra leading Column0 with id 0, an empty Category and the name "recommended
     * products".
     */
    public List<MultiItemEntity> getMultiItems(List<Category> categoryList) {
        List<MultiItemEntity> list = new ArrayList<>();
        if (categoryList != null && !categoryList.isEmpty()) {
            Column0 firstTitle = new Column0();
            firstTitle.id = 0;
            firstTitle.category = new Category();
            firstTitle.name = "推荐商品";
            list.add(firstTitle);
        }
        // Null or empty input returns an empty list without the leading header item.
        if (categoryList == null || categoryList.isEmpty())
            return list;
        for (Category category : categoryList) {
            Column0 title = new Column0();
            title.id = category.Id;
            title.category = category;
            title.name = category.CateName;
            // A first-level category with no children still yields a Column0, just one with no sub
            // items.
            if (category.Children != null && category.Children.size() > 0) {
                for (Category subCategory : category.Children) {
                    Column1 subTitle = new Column1();
                    subTitle.id = subCategory.Id;
                    subTitle.category = subCategory;
                    subTitle.name = subCategory.CateName;
                    // isChild is set only on second-level items that actually have third-level
                    // children, so the UI can tell which Column1 rows expand further.
                    if (subCategory.Children != null && subCategory.Children.size() > 0) {
                        subTitle.isChild = true;
                        for (Category thirdCategory : subCategory.Children) {
                            Column2 thirdTitle = new Column2();
                            thirdTitle.id = thirdCategory.Id;
                            thirdTitle.category = thirdCategory;
                            thirdTitle.name = thirdCategory.CateName;
                            subTitle.addSubItem(thirdTitle);
                        }
                    }
                    title.addSubItem(subTitle);
                }
            }
            list.add(title);
        }
        return list;
    }

    /**
     * Matches on the CategoryId column; returns null both when nothing matches and when the query
     * throws.
     */
    public Category findByCategoryId(int id) {
        try {
            return db.selector(Category.class).where("CategoryId", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the request without a cache flag. The server returns a list; only its first element is
     * passed on, and an empty or missing list yields a null detail with no error.
     */
    @Override
    public void requestCategoryDetail(int categoryId, final MyResponseListener<CategoryDetail> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("CategoryId", String.valueOf(categoryId));

        baseOkHttpRequest("vast.mall.category.getcatedetails", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse<List<CategoryDetail>> response = mGson.fromJson(responseBody,
                        new TypeToken<SuccessResponse<List<CategoryDetail>>>() {
                        }.getType());
                if (response != null
                        && response.Success) {
                    CategoryDetail categoryDetail = null;
                    if (response.Content != null && !response.Content.isEmpty())
                        categoryDetail = response.Content.get(0);
                    listener.onResponse(categoryDetail);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Brand list for the current owner, scoped by getProprietorId and getProprietor; a successful
     * reply replaces the stored brands before the listener sees it.
     */
    @Override
    public void requestBrandsDate(final MyResponseListener<List<Brand>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKId", String.valueOf(getProprietorId()));
        params.put("FKFlag", String.valueOf(getProprietor()));

        baseOkHttpRequest("vast.mall.brand.getbrandlist", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse<List<Brand>> response = mGson.fromJson(responseBody,
                        new TypeToken<SuccessResponse<List<Brand>>>() {
                        }.getType());
                if (response != null
                        && response.Success) {
                    // 保存品牌数据到本地
                    saveBrandData(response.Content);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Returns null, not an empty list, if the query throws.
     */
    public List<Brand> getAllBrandData() {
        List<Brand> brands = null;
        try {
            brands = db.selector(Brand.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return brands;
    }

    public Brand findByBrandId(int brandId) {
        try {
            return db.selector(Brand.class).where("BrandId", "=", brandId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same replace-all approach as saveCategoryData: the table is cleared even for empty input.
     * Entries with Id 0, or already found by findByBrandId, are not saved.
     */
    public void saveBrandData(List<Brand> datas) {
        try {
            db.delete(Brand.class);
            if (datas == null || datas.isEmpty())
                return;
            for (Brand data : datas) {
                if (data.Id == 0)
                    continue;
                Brand temp = findByBrandId(data.Id);
                if (temp == null) {
                    db.save(data);// 保存成功
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the filter options for one type id, sending the store token. The reply is parsed
     * into a single ScreentResponse, which conertAttributes later turns into filter groups.
     */
    @Override
    public void requestScreentDate(boolean isCanUserCache, int typeId, final MyResponseListener<ScreentResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("tid", String.valueOf(typeId));
        params.put("Token", getStoreToken());

        baseOkHttpRequestByCache(isCanUserCache, "vast.mall.category.screen", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse<ScreentResponse> response = mGson.fromJson(responseBody,
                        new TypeToken<SuccessResponse<ScreentResponse>>() {
                        }.getType());
                if (response != null
                        && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * One page of products for a supplier, with up to 20 items per page. Brand and attribute
     * filters are flattened into strings first. Price bounds go into a tagged Condition value, and
     * the user id is sent only when logged in.
     */
    @Override
    public void requestProductData(boolean isCanUserCache, int pushUserId, int supplierId, int categoryId, int ruleId, int pageIndex, String keywords, String minPrice, String maxPrice,
                                   List<Candidate> candidates, List<Attribute> attributes, boolean isShowNoStock, String sortField, boolean isAsc, final MyResponseListener<PageData<Product>> listener) {
        // 品牌
        StringBuffer brandId = new StringBuffer("");
        // Builds a comma-separated id list with no trailing comma; for example, candidates with Id
        // 3 and 7 give "3,7". Null or empty candidates leave "" in brandId.
        int brandPos = 0;
        if (candidates != null && !candidates.isEmpty()) {
            for (Candidate candidate : candidates) {
                brandId.append(candidate.Id);
                if (brandPos < candidates.size() - 1)
                    brandId.append(",");
                brandPos++;
            }
        }

        // 筛选
        StringBuffer extAttrs = new StringBuffer("");
        // Each attribute becomes Id|Candidate|AttrName, joined by commas; for example, Id 12,
        // Candidate "Red" and AttrName "Color" give "12|Red|Color".
        int extAttrsPos = 0;
        if (attributes != null && !attributes.isEmpty()) {
            for (Attribute attributeItem : attributes) {
                extAttrs.append(attributeItem.Id + "|" + attributeItem.Candidate + "|" + attributeItem.AttrName);
                if (extAttrsPos < attributes.size() - 1)
                    extAttrs.append(",");
                extAttrsPos++;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "2");
        params.put("FKId", String.valueOf(supplierId));
        params.put("brandId", brandId.toString());
        params.put("ruleId", String.valueOf(ruleId));
        params.put("extattrs", extAttrs.toString());
        params.put("Keywords", keywords);
        params.put("PageIndex", String.valueOf(pageIndex));
        params.put("PageSize", String.valueOf(20));
        params.put("SortField", sortField);
        params.put("SortDirect", isAsc ? "ASC" : "DESC");
        params.put("IsProduct", "1");
        params.put("Status", "1");
        params.put("ShowNoStock", isShowNoStock ? "1" : "0");
        // With categoryId 0 or negative, cid is omitted, so the page is not narrowed to a
        // category.
        if (categoryId > 0)
            params.put("cid", String.valueOf(categoryId));
        // pushUserId 0 means "no override": the logged-in store id is sent instead.
        if (isLogin()) {
            params.put("UserId", (new StringBuilder()).append("").append(pushUserId == 0 ? getStoreId() : pushUserId).toString());
        }
        // Sent only when at least one bound is given; a missing bound leaves its side empty. For
        // example, minPrice "10" and no maxPrice give "<minprice>10,</minprice>".
        if (!StringUtils.isEmpty(minPrice) || !StringUtils.isEmpty(maxPrice)) {
            params.put("Condition", (new StringBuilder()).append("<minprice>")
                    .append(!StringUtils.isEmpty(minPrice) ? minPrice : "").append(",")
                    .append(!StringUtils.isEmpty(maxPrice) ? maxPrice : "").append("</minprice>")
                    .toString());
        }

        baseOkHttpRequestByCache(isCanUserCache, "vast.mall.product.page", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse<PageData<Product>> response = mGson.fromJson(responseBody,
                        new TypeToken<SuccessResponse<PageData<Product>>>() {
                        }.getType());
                if (response != null
                        && response.Success) {
                    // Rows are written to the database only when the caller passed isCanUserCache
                    // false; with true, the page goes to the listener without being stored.
                    if (!isCanUserCache)
                        saveProductData(response.Content.Data);
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response == null || TextUtils.isEmpty(response.Message) ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Unlike the other requests, success passes the server's Message text to the listener, not
     * Content. The reply is parsed into a raw SuccessResponse.
     */
    public void requestScantyMobileCode(String mobileNumber, final MyResponseListener<String> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("Token", getToken());
        params.put("Mobile", mobileNumber);

        baseOkHttpRequest("vast.mall.scanty.mobilecode", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse response = mGson.fromJson(responseBody, SuccessResponse.class);
                if (response.Success) {
                    listener.onResponse(response.Message);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * All numeric product fields are turned into text by concatenating with "". A double quantity
     * is therefore sent in Java's double format, for example 3 becomes "3.0". ToFKId is the
     * current store id and FKWay is fixed at "2".
     */
    public void requestGoodsScanty(Product product, String mobileNumber, String mobileCode, double quantity, String des, final MyResponseListener<String> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("v", "3.0");
        map.put("FKWay", "2");
        map.put("FKFlag", "" + product.FKFlag);
        map.put("FKId", "" + product.FKId);
        map.put("ToFKId", "" + getStoreId());
        map.put("Token", getToken());
        map.put("CategoryId", "" + product.CategoryId);
        map.put("ProductId", "" + product.ProductId);
        map.put("GoodsId", "" + product.GoodsId);
        map.put("BrandId", "" + product.BrandId);
        map.put("ProductName", product.ProductName);
        map.put("Mobile", mobileNumber);
        map.put("MobileCode", mobileCode);
        map.put("QtyOfdemand", "" + quantity);
        map.put("Remark", des);

        baseOkHttpRequest("vast.mall.goods.scanty", map, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                // Success and failure both pass on the server's Message, so the listener gets text
                // in either case.
                SuccessResponse response = mGson.fromJson(responseBody, SuccessResponse.class);
                if (response.Success) {
                    listener.onResponse(response.Message);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * The reply groups gift lists under keys. Each group is parsed separately and the groups are
     * joined into one flat list. The keys themselves are thrown away.
     */
    public void requestProductGiftData(boolean isCanUserCache, String fkIds, String productIds, final MyResponseListener<List<Gift>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKIds", fkIds);
        params.put("ProductIds", productIds);
        params.put("Token", getToken());

        baseOkHttpRequestByCache(isCanUserCache, "vast.market.product.gift", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                // Parsed against the raw SuccessResponse, so a JSON object in Content arrives as
                // Gson's LinkedTreeMap, which is why the cast below works.
                SuccessResponse response = mGson.fromJson(responseBody, SuccessResponse.class);
                if (response != null && response.Success) {
                    LinkedTreeMap map = (LinkedTreeMap) response.Content;
                    List<Gift> datas = new ArrayList<>();
                    if (map != null) {
                        // Each value is written back to JSON and re-read with the element type,
                        // since the generic map only holds plain maps and lists. Example:
                        // {"12":[g1],"15":[g2,g3]} gives [g1,g2,g3] in the map's iteration order.
                        // A null or empty map gives an empty list, not an error.
                        for (Object key : map.keySet()) {
                            List<Gift> childList = mGson.fromJson(mGson.toJson(map.get(key)),
                                    new TypeToken<List<Gift>>() {
                                    }.getType());
                            if (childList != null)
                                datas.addAll(childList);
                        }
                    }
                    listener.onResponse(datas);
                } else {
                    listener.onError(response == null ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Same key-grouped parsing as requestProductGiftData, with GroupProduct elements.
     */
    public void requestProductGroupBuyData(boolean isCanUserCache, int buyGroupCount, String fkIds, String productIds, final MyResponseListener<List<GroupProduct>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKIds", fkIds);
        params.put("ProductIds", productIds);
        // buyGroupCount is sent as Flag.
        params.put("Flag", String.valueOf(buyGroupCount));
        params.put("Token", getToken());

        baseOkHttpRequestByCache(isCanUserCache, "vast.market.product.groupbuy", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse response = mGson.fromJson(responseBody, SuccessResponse.class);
                if (response != null && response.Success) {
                    LinkedTreeMap map = (LinkedTreeMap) response.Content;
                    List<GroupProduct> datas = new ArrayList<>();
                    if (map != null) {
                        for (Object key : map.keySet()) {
                            List<GroupProduct> childList = mGson.fromJson(mGson.toJson(map.get(key)),
                                    new TypeToken<List<GroupProduct>>() {
                                    }.getType());
                            if (childList != null)
                                datas.addAll(childList);
                        }
                    }
                    listener.onResponse(datas);
                } else {
                    listener.onError(response == null ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Same key-grouped parsing as requestProductGiftData, with PanicBuyProduct elements.
     */
    public void requestProductPanicBuyData(boolean isCanUserCache, String fkIds, String productIds, final MyResponseListener<List<PanicBuyProduct>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKIds", fkIds);
        params.put("ProductIds", productIds);
        params.put("Token", getToken());

        baseOkHttpRequestByCache(isCanUserCache, "vast.market.product.panicbuy", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse response = mGson.fromJson(responseBody, SuccessResponse.class);
                if (response != null && response.Success) {
                    LinkedTreeMap map = (LinkedTreeMap) response.Content;
                    List<PanicBuyProduct> datas = new ArrayList<>();
                    if (map != null) {
                        for (Object key : map.keySet()) {
                            List<PanicBuyProduct> childList = mGson.fromJson(mGson.toJson(map.get(key)),
                                    new TypeToken<List<PanicBuyProduct>>() {
                                    }.getType());
                            if (childList != null)
                                datas.addAll(childList);
                        }
                    }
                    listener.onResponse(datas);
                } else {
                    listener.onError(response == null ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Same key-grouped parsing as requestProductGiftData, with Promotion elements. It also sends
     * the store id as UserId.
     */
    public void requestProductPromotionData(boolean isCanUserCache, String fkIds, String productIds, final MyResponseListener<List<Promotion>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKIds", fkIds);
        params.put("ProductIds", productIds);
        params.put("UserId", String.valueOf(getStoreId()));
        params.put("Token", getToken());

        baseOkHttpRequestByCache(isCanUserCache, "vast.market.product.promotions", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse response = mGson.fromJson(responseBody, SuccessResponse.class);
                if (response != null && response.Success) {
                    LinkedTreeMap map = (LinkedTreeMap) response.Content;
                    List<Promotion> datas = new ArrayList<>();
                    if (map != null) {
                        for (Object key : map.keySet()) {
                            List<Promotion> childList = mGson.fromJson(mGson.toJson(map.get(key)),
                                    new TypeToken<List<Promotion>>() {
                                    }.getType());
                            if (childList != null)
                                datas.addAll(childList);
                        }
                    }
                    listener.onResponse(datas);
                } else {
                    listener.onError(response == null ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Same as requestProductPromotionData, but sent to the couponss method and parsed into Coupons
     * lists.
     */
    public void requestProductCouponsData(boolean isCanUserCache, String fkIds, String productIds, final MyResponseListener<List<Coupons>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "2.0");
        params.put("FKFlag", "2");
        params.put("FKIds", fkIds);
        params.put("ProductIds", productIds);
        params.put("UserId", String.valueOf(getStoreId()));
        params.put("Token", getToken());

        baseOkHttpRequestByCache(isCanUserCache, "vast.market.product.couponss", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse response = mGson.fromJson(responseBody, SuccessResponse.class);
                if (response != null && response.Success) {
                    LinkedTreeMap map = (LinkedTreeMap) response.Content;
                    List<Coupons> datas = new ArrayList<>();
                    if (map != null) {
                        for (Object key : map.keySet()) {
                            List<Coupons> childList = mGson.fromJson(mGson.toJson(map.get(key)),
                                    new TypeToken<List<Coupons>>() {
                                    }.getType());
                            if (childList != null)
                                datas.addAll(childList);
                        }
                    }
                    listener.onResponse(datas);
                } else {
                    listener.onError(response == null ? "数据解析出错" : response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Fetches one promotion rule for a supplier (FKFlag "2") without the cache flag. Content is
     * parsed straight into a single Discount.
     */
    public void requestDiscountData(int fKId, int promId, final MyResponseListener<Discount> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("v", "3.0");
        params.put("FKFlag", "2");
        params.put("FKId", String.valueOf(fKId));
        params.put("PromId", String.valueOf(promId));

        baseOkHttpRequest("vast.market.promotrule.info", params, new IDataResponse<String>() {
            @Override
            public void getResponseData(String responseBody) {
                SuccessResponse<Discount> response = mGson.fromJson(responseBody,
                        new TypeToken<SuccessResponse<Discount>>() {
                        }.getType());
                if (response != null
                        && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response.Message);
                }
            }

            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }

            @Override
            public void onComplete(String resultMsg) {

            }
        });
    }

    /**
     * Upserts each product keyed by supplier and product id. Before storing, the server's
     * CartCount becomes the local ProductNum, and ProductGoodsId becomes GoodsId. The id of an
     * existing row is copied in so db.update overwrites that row instead of adding a second one.
     */
    public void saveProductData(List<Product> datas) {
        try {
            if (datas == null || datas.isEmpty())
                return;
            for (Product data : datas) {
                data.ProductNum = data.CartCount;
                data.GoodsId = data.ProductGoodsId;
                Product temp = findProductById(data.SupplierId, data.ProductId);
                if (temp == null) {
                    db.save(data);// 保存成功
                } else {
                    data.id = temp.id;
                    db.update(data);// 更新
                }
                // Runs after GoodsId is assigned above, because the price-rule delete is keyed on
                // product.GoodsId.
                saveSimplePriceRules(data, data.Unit);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces rather than appends: the old rules for this supplier, product and goods are deleted
     * first, so a product with no PriceRule is left with none stored. Each saved rule is stamped
     * with the product's Unit.
     */
    public void saveSimplePriceRules(Product product, String unit) {
        try {
            deletePriceRulesByGoodsId(product.SupplierId, product.ProductId, product.GoodsId);
            if (product.PriceRule == null || product.PriceRule.isEmpty())
                return;
            for (PriceRules priceRule : product.PriceRule) {
                priceRule.Unit = unit;
                db.save(priceRule);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deletePriceRulesByGoodsId(int supplierId, int productId, int goodsId) {
        try {
            db.delete(PriceRules.class, WhereBuilder.b("SupplierId", "=", supplierId).and("ProductId", "=", productId).and("GoodsId", "=", goodsId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Product findProductById(int supplierId, int productId) {
        try {
            return db.selector(Product.class).where("ProductId", "=", productId).and("SupplierId", "=", supplierId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns at most 10 cached products; categoryId 0 means any category, otherwise rows are
     * filtered on CId. Returns null if the query throws.
     */
    public List<Product> getFirstPageProductData(int categoryId) {
        try {
            return categoryId == 0 ? db.selector(Product.class).limit(10).findAll() : db.selector(Product.class).limit(10).where("CId", "=", categoryId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 更新商品数量
    public void updateProductNum(int supplierId, int productId, double num) {
        // Does nothing when the product is not cached. Otherwise ProductNum is set directly and
        // AddCartTime is stamped with the current time in milliseconds.
        try {
            Product data = findProductById(supplierId, productId);
            if (data != null) {
                data.AddCartTime = System.currentTimeMillis();
                data.ProductNum = num;
                db.update(data);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Goods findGoodsById(int supplierId, int productId, int goodsId) {
        try {
            return db.selector(Goods.class).where("GoodsId", "=", goodsId).and("ProductId", "=", productId).and("SupplierId", "=", supplierId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sums GoodsNumber over every cached Goods row of the product; for example, rows holding 2 and
     * 1.5 give 3.5. No rows or a failed query give 0.
     */
    public double getGoodsNum(int supplierId, int productId) {
        double num = 0;
        try {
            List<Goods> goodsList = db.selector(Goods.class).where("SupplierId", "=", supplierId).and("ProductId", "=", productId).findAll();
            if (goodsList != null) {
                for (Goods goods : goodsList) {
                    num += goods.GoodsNumber;
                }
                return num;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 0 when the product is not cached, so callers cannot tell a missing row from a zero quantity.
     */
    public double getProductNum(int supplierId, int productId) {
        Product temp = findProductById(supplierId, productId);
        if (temp != null)
            return temp.ProductNum;
        return 0;
    }

    /**
     * Same pattern as updateProductNum with a quantity, applied to one goods row matched by
     * supplier, product and goods id.
     */
    public void updateGoodsNumById(int supplierId, int productId, int goodsId, double num) {
        try {
            Goods data = findGoodsById(supplierId, productId, goodsId);
            if (data != null) {
                data.AddCartTime = System.currentTimeMillis();
                data.GoodsNumber = num;
                db.update(data);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the product total follow its goods rows by setting ProductNum to getGoodsNum. Calling
     * it after updateGoodsNumById keeps the two tables consistent.
     */
    public void updateProductNum(int supplierId, int productId) {
        try {
            Product data = findProductById(supplierId, productId);
            if (data != null) {
                double goodsNum = getGoodsNum(supplierId, productId);
                data.AddCartTime = System.currentTimeMillis();
                data.ProductNum = goodsNum;
                db.update(data);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * False only when both configs exist, IsScanty is false and EnableZeroStockBuy is false; a
     * missing config counts as showing out-of-stock items.
     */
    public boolean isShowNoStock() {
        ProductConfig productConfig = MyApplication.getInstance().getProductConfig();
        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        return (productConfig == null || productConfig.IsScanty || coreConfig == null || coreConfig.EnableZeroStockBuy);
    }

    /**
     * Builds the filter groups in a fixed order: price ranges, then brands, then the server's
     * attributes, then the out-of-stock toggle. A group is added only when it has a source. The
     * synthetic groups use Id 0 and an empty Candidate string.
     */
    public List<Attribute> conertAttributes(int brandId, List<PriceScreen> priceScreens, ScreentResponse response) {
        List<Attribute> attributes = new ArrayList<>();
        if (priceScreens != null && !priceScreens.isEmpty()) {
            Attribute attribute = new Attribute();
            attribute.Id = 0;
            attribute.AttrName = "价格区间";
            attribute.Candidate = "";
            List<Candidate> candidates = new ArrayList<>();
            for (PriceScreen priceScreen : priceScreens) {
                Candidate candidate = new Candidate();
                candidate.Id = 0;
                candidate.Name = getPriceRangeName(priceScreen);
                candidate.IsBrand = false;
                candidate.IsChecked = false;
                // The price candidates carry their PriceScreen and all keep Id 0, so a selected
                // price is read from that object, not from the id.
                candidate.PriceScreen = priceScreen;
                candidates.add(candidate);
            }
            attribute.candidates = candidates;
            attributes.add(attribute);
        }

        if (response != null) {
            if (response.brands != null && !response.brands.isEmpty()) {
                Attribute attribute = new Attribute();
                attribute.Id = 0;
                attribute.AttrName = "品牌";
                attribute.Candidate = "";
                List<Candidate> candidates = new ArrayList<>();
                for (Brand brand : response.brands) {
                    Candidate candidate = new Candidate();
                    candidate.Id = brand.Id;
                    candidate.Name = brand.Name;
                    candidate.IsBrand = true;
                    // Pre-selects the brand whose id matches brandId; brandId 0 or below leaves
                    // every brand unchecked.
                    candidate.IsChecked = brandId > 0 && brand.Id == brandId ? true : false;
                    candidates.add(candidate);
                }
                attribute.candidates = candidates;
                attributes.add(attribute);
            }
            if (response.attrs != null && !response.attrs.isEmpty()) {
                for (Attribute attribute : response.attrs) {
                    // Keeps the text before the last "┊"; for example, "Color┊5" becomes "Color".
                    // The server's attribute objects are modified in place and added to the
                    // result.
                    attribute.AttrName = attribute.AttrName.substring(0, attribute.AttrName.lastIndexOf("┊"));
                    List<Candidate> candidates = new ArrayList<>();
                    if (!TextUtils.isEmpty(attribute.Candidate)) {
                        // The comma-separated Candidate string becomes one unchecked candidate per
                        // part, for example "Red,Blue" gives two. An empty string gives a group
                        // with no candidates.
                        String subString[] = attribute.Candidate.split(",");
                        for (String candidateStr : subString) {
                            Candidate candidate = new Candidate();
                            candidate.Id = 0;
                            candidate.Name = candidateStr;
                            candidate.IsBrand = false;
                            candidate.IsChecked = false;
                            candidates.add(candidate);
                        }
                    }
                    attribute.candidates = candidates;
                    attributes.add(attribute);
                }
            }
        }

        CoreConfig coreConfig = MyApplication.getInstance().getCoreConfig();
        // The toggle is offered only when buying at zero stock is disabled; with no core config it
        // is left out.
        if (coreConfig != null && !coreConfig.EnableZeroStockBuy) {
            Attribute attribute = new Attribute();
            attribute.Id = 0;
            attribute.AttrName = "无货商品";
            attribute.Candidate = "";
            List<Candidate> candidates = new ArrayList<>();
            Candidate candidate = new Candidate();
            candidate.Id = 0;
            candidate.Name = "显示";
            candidate.IsBrand = false;
            // Because EnableZeroStockBuy is false here, this is checked only when the product
            // config is missing or IsScanty is true.
            candidate.IsChecked = isShowNoStock();
            candidates.add(candidate);
            attribute.candidates = candidates;
            attributes.add(attribute);
        }
        return attributes;
    }

    /**
     * Labels a price range from its bounds: min "100" alone gives "100 and above" (以上), max "50"
     * alone gives "50 and below" (以下). Any other combination, including both bounds set such as 10
     * and 50, joins them as "10-50".
     */
    private String getPriceRangeName(PriceScreen priceScreen) {
        if (priceScreen == null)
            return "";
        String priceRangeName = "";
        if (!StringUtils.isEmpty(priceScreen.MinPrice) && StringUtils.isEmpty(priceScreen.MaxPrice)) {
            priceRangeName = priceScreen.MinPrice + "以上";
        } else if (StringUtils.isEmpty(priceScreen.MinPrice) && !StringUtils.isEmpty(priceScreen.MaxPrice)) {
            priceRangeName = priceScreen.MaxPrice + "以下";
        } else {
            priceRangeName = priceScreen.MinPrice + "-" + priceScreen.MaxPrice;
        }
        return priceRangeName;
    }

    /**
     * Holder-class idiom: INSTANCE is created when the class is first used, which happens inside
     * getInstance after mContext is set. The JVM runs this initialization once, even with
     * concurrent callers.
     */
    private static class SingletonHolder {
        private static CategoryBiz INSTANCE = new CategoryBiz(mContext);
    }
}
