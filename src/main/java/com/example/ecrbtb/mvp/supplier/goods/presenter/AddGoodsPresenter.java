/*
 * Drives the supplier screen for adding or editing a product. It forwards requests for product
 * detail, quote status, categories, brands, chosen specs, image upload and saving to the business
 * singletons, then posts each result or error back to the view on the Android main thread. Each
 * network method checks connectivity first and calls showNetError instead of sending the request.
 * Between requests it validates a product before saving, converts a fetched GoodsResponse into the
 * editable AddProduct form, and builds the goods variants from spec value combinations, reusing
 * existing variants that match on their joined spec value ids.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.goods.bean.Specs;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddGoods;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.AddProduct;
import com.example.ecrbtb.mvp.supplier.goods.bean.ChooseSpec;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.PriceRule;
import com.example.ecrbtb.mvp.supplier.goods.bean.SpecValue;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IAddGoodsView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AddGoodsPresenter implements BasePresenter {

    /**
     * Receives every result and message. It must be able to supply a context at construction time,
     * because the business singletons are created from it.
     */
    private IAddGoodsView mAddGoodsView;
    private GoodsBiz mGoodsBiz;
    private UserBiz mUserBiz;
    private CategoryBiz mCategoryBiz;

    public AddGoodsPresenter(IAddGoodsView addGoodsView) {
        this.mAddGoodsView = addGoodsView;
        // All three business objects come from getInstance with the view's context. The presenter
        // holds no other state between calls.
        this.mGoodsBiz = GoodsBiz.getInstance(this.mAddGoodsView.getAddGoodsContext());
        this.mUserBiz = UserBiz.getInstance(this.mAddGoodsView.getAddGoodsContext());
        this.mCategoryBiz = CategoryBiz.getInstance(this.mAddGoodsView.getAddGoodsContext());
    }

    /**
     * 获取商品详情
     *
     * @param productId
     */
    public void requestProductDetailData(int productId) {
        // When offline, this returns before either request is sent, so neither the detail nor the
        // quote callback ever fires.
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }

        // The detail request and the quote request start back to back and run on their own. Their
        // results can arrive in either order, so the view must handle getProductIsQuoted before or
        // after getProductResponse.
        mGoodsBiz.requestGoodsInfoData(productId, new MyResponseListener<GoodsResponse>() {
            @Override
            public void onResponse(final GoodsResponse response) {
                // Listener callbacks may run off the UI thread. Scheduling on a main-thread worker
                // keeps all view updates on the UI thread. A new worker is created for each
                // callback.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getProductResponse(response);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.showMessage(error);
                    }
                });
            }
        });

        mGoodsBiz.requestProductIsQuoted(productId, new MyResponseListener<Integer>() {

            @Override
            public void onResponse(final Integer response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getProductIsQuoted(response);
                    }
                });
            }

            // A failed quote check is ignored: no message is shown and getProductIsQuoted is not
            // called.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 判断商品
     *
     * @return
     */
    public boolean checkAddProduct(AddProduct product, List<AddGoods> datas, int picCount) {
        // The checks run in a fixed order, and the first one that fails shows its message and
        // returns false, so each call reports only one problem. A picCount of exactly 10 passes
        // this check.
        if (picCount > 10) {
            mAddGoodsView.showMessage("最多只能为商品设置9张图片");
            return false;
        } else if (TextUtils.isEmpty(product.ProductName)) {
            mAddGoodsView.showMessage("请输入商品名称");
            return false;
        } else if (product.CategoryId == 0) {
            mAddGoodsView.showMessage("请选择商品分类");
            return false;
        } else if (TextUtils.isEmpty(product.Unit)) {
            mAddGoodsView.showMessage("请设置商品的基础单位");
            return false;
        } else if (product.BuyLowerLimit > 0 && product.BuyUpperLimit > 0 && product.BuyLowerLimit > product.BuyUpperLimit) {
            mAddGoodsView.showMessage("请正确设置起订量");
            return false;
        } else if (product.AuxiliaryUnit != null) {
            int index = 0;
            for (AuxiliaryUnit auxiliaryUnit : product.AuxiliaryUnit) {
                if (TextUtils.isEmpty(auxiliaryUnit.Name)) {
                    mAddGoodsView.showMessage("请设置辅助单位" + (index + 1) + "名称");
                    return false;
                } else if (auxiliaryUnit.Translated == 0) {
                    mAddGoodsView.showMessage("请设置辅助单位" + (index + 1) + "换算关系");
                    return false;
                }
                index++;
            }
        }

        // A null datas list skips all variant checks, so the method returns true on product checks
        // alone.
        if (datas != null) {
            for (AddGoods addGoods : datas) {
                // 设置阶梯销售价格
                if (addGoods.PriceRule == null || addGoods.PriceRule.isEmpty()) {
                    mAddGoodsView.showMessage("请设置阶梯销售价");
                    return false;
                }

                // 对阶梯价格进行排序
                Collections.sort(addGoods.PriceRule);

                // The per-rule zero-price check runs only when both SalesPrice and SalesIntegral
                // are 0. Otherwise rules with a zero price are accepted.
                if (addGoods.SalesPrice == 0 && addGoods.SalesIntegral == 0) {
                    for (PriceRule priceRule : addGoods.PriceRule) {
                        if (priceRule.Price == 0) {
                            mAddGoodsView.showMessage("请设置阶梯销售价格");
                            return false;
                        }
                    }
                }

                // 设置基准值
                PriceRule priceRule = addGoods.PriceRule.get(0);
                // After sorting, the first rule in PriceRule's own compareTo order becomes the
                // base. It overwrites SalesPrice, SalesIntegral and InitialQuantity on the
                // caller's objects. Items handled before a later failing item stay changed even
                // when the method returns false.
                addGoods.SalesPrice = priceRule.Price;
                addGoods.SalesIntegral = priceRule.Integral;
                addGoods.InitialQuantity = priceRule.MinQuantity;
            }
        }
        return true;
    }

    /**
     * 上传商品图片到服务器
     *
     * @param pictures
     */
    public void uploadGoodsPicture(final List<GoodsPicture> pictures) {
        // Pictures already on the server go to serverPics and all others to localPics. Entries
        // with an empty VirtualPath are dropped. Server paths come first and uploaded ones are
        // appended, so [local A, server B] reports as [B, uploaded A].
        final List<String> serverPics = new ArrayList<>();
        final List<String> localPics = new ArrayList<>();
        for (GoodsPicture item : pictures) {
            if (TextUtils.isEmpty(item.VirtualPath)) {
                continue;
            }

            // Any FileType other than "ServerFile", including null or empty, is treated as a local
            // file that needs uploading.
            if (!StringUtils.isEmpty(item.FileType) && item.FileType.equals("ServerFile")) {
                serverPics.add(item.VirtualPath);
            } else {
                localPics.add(item.VirtualPath);
            }
        }

        // 有本地照片
        if (!localPics.isEmpty()) {
            // Connectivity is checked only when something must be uploaded. A list of server
            // pictures alone succeeds offline.
            if (!MyApplication.getInstance().isNetWork()) {
                mAddGoodsView.showNetError();
                return;
            }

            mAddGoodsView.showLoadingDialog("正在上传商品图片……");

            // The reply is one comma-separated string of server paths. It is split and appended
            // after the existing server paths.
            mUserBiz.requestUploadImages(localPics, new MyResponseListener<String>() {

                @Override
                public void onResponse(final String serverFile) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // An empty reply still counts as success and reports only the pictures
                            // that were already on the server.
                            if (!TextUtils.isEmpty(serverFile)) {
                                serverPics.addAll(Arrays.asList(serverFile.split(",")));
                            }
                            mAddGoodsView.dismissLoadingDialog();
                            mAddGoodsView.uploadPictureSuccess(serverPics);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the dialog is closed and a message is shown, but
                            // uploadPictureSuccess is not called, so the caller must not rely on
                            // it after every upload.
                            mAddGoodsView.dismissLoadingDialog();
                            mAddGoodsView.showMessage("图片上传失败");
                        }
                    });
                }
            });
        } else {
            // 没有本地照片
            mAddGoodsView.uploadPictureSuccess(serverPics);
        }
    }

    /**
     * 获取商品分类
     */
    public void requestCategoryData(final int parentId, String keyword) {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }

        // Loads categories under parentId, filtered by keyword. The returned list goes to
        // getCategorySuccess unchanged, and errors are shown as a message.
        mGoodsBiz.requestCategoryDate(true, parentId, keyword, new MyResponseListener<List<Category>>() {

            @Override
            public void onResponse(final List<Category> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getCategorySuccess(datas);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 获取品牌数据
     */
    public void requestBrandData() {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }

        // Brands come from CategoryBiz rather than GoodsBiz. The returned list goes to the view
        // unchanged.
        mCategoryBiz.requestBrandsDate(new MyResponseListener<List<Brand>>() {

            @Override
            public void onResponse(final List<Brand> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getBrandSuccess(datas);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 获取已选规格
     *
     * @param specList
     */
    public void requestChooseSpecData(List<ChooseSpec> specList) {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }

        // Sends the currently chosen specs and hands the returned list to the view unchanged.
        mGoodsBiz.requestChooseSpecDate(specList, new MyResponseListener<List<ChooseSpec>>() {

            @Override
            public void onResponse(final List<ChooseSpec> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.getChooseSpecSuccess(datas);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 保存新增商品
     *
     * @param product
     */
    public void commitSaveGoodsData(AddProduct product) {
        if (!MyApplication.getInstance().isNetWork()) {
            mAddGoodsView.showNetError();
            return;
        }

        // The dialog opens before the request, and both callbacks dismiss it before reporting, so
        // it closes on success or failure.
        mAddGoodsView.showLoadingDialog("正在保存商品……");

        mGoodsBiz.commitSaveGoodsData(product, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.dismissLoadingDialog();
                        // The string returned by the server goes to addGoodsSuccess as is.
                        mAddGoodsView.addGoodsSuccess(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mAddGoodsView.dismissLoadingDialog();
                        mAddGoodsView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 格式化新增商品数据
     *
     * @param response
     * @return
     */
    public AddProduct convertAddProduct(GoodsResponse response) {
        // A null response yields null, so callers must check the result before using it.
        AddProduct product = null;
        if (response != null) {
            product = new AddProduct();
            product.Id = response.pid;
            product.ProductName = response.productname;
            product.BarCode = response.barcode;
            product.TypeId = response.typeid;
            product.CategoryId = response.categoryid;
            product.CategoryName = response.categoryname;
            product.BrandId = response.brandid;
            product.Brand = response.brandname;
            product.Unit = response.unit;
            product.Weight = response.weight;
            product.Price = response.price;
            // Only the value 1 maps to true. Any other value means not shelved.
            product.Shelved = (response.Shelved == 1);
            product.Status = response.Status;
            product.IntroStr = response.intro;
            product.GuaranteeStr = response.Guarantee;
            product.BuyLowerLimit = response.BuyLowerLimit;
            product.BuyUpperLimit = response.BuyUpperLimit;

            // Intro and Guarantee hold the Base64 form of the text while IntroStr and GuaranteeStr
            // keep the raw text.
            product.Intro = StringUtils.getBase64String(response.intro);
            product.Guarantee = StringUtils.getBase64String(response.Guarantee);
            product.AuxiliaryUnit = response.AuxiliaryUnit;

            // The fallback minimum sale unit is the base unit with ratio 1, but it keeps
            // MinSaleUnitId. When that id is positive and matches an auxiliary unit, a copy of
            // that unit flagged IsMinSaleUnit = 1 replaces it. For example, id 7 with no auxiliary
            // unit 7 keeps Id 7 with the base unit's name and no flag set.
            AuxiliaryUnit minSaleUnit = new AuxiliaryUnit();
            minSaleUnit.Id = response.MinSaleUnitId;
            minSaleUnit.Name = response.unit;
            minSaleUnit.Translated = 1;

            // 设置最小销售单位
            if (response.MinSaleUnitId > 0 && response.AuxiliaryUnit != null && !response.AuxiliaryUnit.isEmpty()) {
                for (AuxiliaryUnit auxiliaryUnit : response.AuxiliaryUnit) {
                    if (auxiliaryUnit.Id == response.MinSaleUnitId) {
                        minSaleUnit = new AuxiliaryUnit();
                        minSaleUnit.Id = auxiliaryUnit.Id;
                        minSaleUnit.Name = auxiliaryUnit.Name;
                        minSaleUnit.Translated = auxiliaryUnit.Translated;
                        minSaleUnit.IsMinSaleUnit = 1;
                        break;
                    }
                }

            }
            product.MinSaleUnit = minSaleUnit;

            // 设置默认销售单位
            AuxiliaryUnit defaultSaleUnit = new AuxiliaryUnit();
            // The default sale unit follows the same fallback-then-match rule, using DefaultUnitId
            // and setting IsDefaultUnit on a match.
            defaultSaleUnit.Id = response.DefaultUnitId;
            defaultSaleUnit.Name = response.unit;
            defaultSaleUnit.Translated = 1;
            if (response.DefaultUnitId > 0 && response.AuxiliaryUnit != null && !response.AuxiliaryUnit.isEmpty()) {
                for (AuxiliaryUnit auxiliaryUnit : response.AuxiliaryUnit) {
                    if (auxiliaryUnit.Id == response.DefaultUnitId) {
                        defaultSaleUnit = new AuxiliaryUnit();
                        defaultSaleUnit.Id = auxiliaryUnit.Id;
                        defaultSaleUnit.Name = auxiliaryUnit.Name;
                        defaultSaleUnit.Translated = auxiliaryUnit.Translated;
                        defaultSaleUnit.IsDefaultUnit = 1;
                        break;
                    }
                }
            }
            product.DefaultSaleUnit = defaultSaleUnit;

            // 设置图片
            int index = 0;
            // Reorder is the picture's 0-based position, and the first picture becomes DefaultPic.
            // If Pics is null, Pics becomes an empty list and DefaultPic is left unset.
            List<AddPicture> picList = new ArrayList<>();
            if (response.Pics != null) {
                for (GoodsPicture goodsPicture : response.Pics) {
                    AddPicture addPicture = new AddPicture();
                    addPicture.Content = goodsPicture.VirtualPath;
                    addPicture.Reorder = index;
                    if (index == 0) {
                        product.DefaultPic = goodsPicture.VirtualPath;
                    }
                    picList.add(addPicture);
                    index++;
                }
            }
            product.Pics = picList;

            // 设置规格
            product.Specification = response.Specification != null ? response.Specification : new ArrayList<ChooseSpec>();

            // 设置商品集
            List<AddGoods> goodsList = new ArrayList<>();
            // Each Goods becomes an AddGoods with its ids, prices, spec values and price rules
            // copied. A null Goods list gives an empty list.
            if (response.Goods != null) {
                for (Goods item : response.Goods) {
                    AddGoods goods = new AddGoods();
                    goods.Id = item.Id;
                    goods.Name = item.Name;
                    goods.BarCode = item.BarCode;
                    goods.Weight = item.Weight;
                    goods.Cost = item.Cost;
                    goods.Price = item.Price;
                    goods.SalesPrice = item.SalesPrice;
                    goods.SalesIntegral = item.SalesIntegral;

                    // 规格值列表
                    List<SpecValue> specValueList = new ArrayList<>();
                    // 多规格值
                    if (item.Specs != null) {
                        // Spec values are added in the order the goods lists them. This order
                        // fixes the SpecIds string that initGoodsList later matches exactly.
                        for (Specs spec : item.Specs) {
                            SpecValue specValue = new SpecValue();
                            specValue.Id = spec.Id;
                            specValue.SpecId = spec.SpecId;
                            specValue.Name = spec.SpecName;
                            specValue.Value = spec.SpecValue_Text;
                            specValueList.add(specValue);

                            // 重新设置共享规格
                            if (product.Specification != null && !product.Specification.isEmpty()) {
                                // A matching entry already in the shared list has its Name and
                                // ShowType overwritten in place. A new ChooseSpec is appended only
                                // when no entry matched and spec.SpecId is positive. This whole
                                // rebuild runs only when the response already carried a non-empty
                                // Specification list.
                                ChooseSpec chooseItem = isContainSpec(product.Specification, spec);
                                if (chooseItem == null) {
                                    chooseItem = new ChooseSpec();
                                }
                                chooseItem.Name = spec.SpecName;
                                chooseItem.ShowType = spec.ShowType;
                                if (chooseItem.Id == 0 && spec.SpecId > 0) {
                                    chooseItem.Id = spec.SpecId;
                                    product.Specification.add(chooseItem);
                                }
                            }
                        }
                    }
                    // SpecIds joins the spec value Ids, not SpecId. For example, values with ids 3
                    // and 8 give "3,8".
                    goods.SpecIds = getSpecIdsBySpecValues(specValueList);
                    goods.SpecNames = getSpecNamesBySpecValues(specValueList);
                    goods.SpecValue = specValueList;

                    // 阶梯
                    List<PriceRule> priceRuleList = new ArrayList<>();
                    // Price rules are copied field by field from PriceRules_2. A null list gives
                    // an empty rule list.
                    if (item.PriceRules_2 != null) {
                        for (PriceRules priceRules : item.PriceRules_2) {
                            PriceRule priceRule = new PriceRule();
                            priceRule.Id =priceRules.Id;
                            priceRule.MinQuantity =priceRules.MinQuantity;
                            priceRule.MaxQuantity =priceRules.MaxQuantity;
                            priceRule.Price =priceRules.Price;
                            priceRule.Integral =priceRules.Integral;
                            priceRuleList.add(priceRule);
                        }
                    }
                    // This sorts the rules the same way checkAddProduct does, so the first rule is
                    // the base tier in both places.
                    Collections.sort(priceRuleList);
                    goods.PriceRule = priceRuleList;
                    goodsList.add(goods);
                }
            }
            product.Goods = goodsList;
        }
        return product;
    }

    /**
     * 验证商品是否存在共享规格里边
     *
     * @param chooseSpecList
     * @param spec
     * @return
     */
    public ChooseSpec isContainSpec(List<ChooseSpec> chooseSpecList, Specs spec) {
        // Matches ChooseSpec.Id against spec.SpecId and returns the first hit. Returns null for
        // null inputs or when nothing matches.
        if (chooseSpecList != null && spec != null) {
            for (ChooseSpec item : chooseSpecList) {
                if (item.Id == spec.SpecId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 根据规格值集合获取规格编号集合
     *
     * @param specValueList
     */
    public String getSpecIdsBySpecValues(List<SpecValue> specValueList) {
        // Joins the Ids with commas and adds a comma after every item except the last. A null or
        // empty list gives an empty string. For example, Ids 3 and 8 with size 2 append a comma
        // only at index 0, giving "3,8".
        StringBuffer stringBuffer = new StringBuffer();
        if (specValueList != null && !specValueList.isEmpty()) {
            int index = 0;
            for (SpecValue item : specValueList) {
                stringBuffer.append(item.Id);
                if (index < specValueList.size() - 1) {
                    stringBuffer.append(",");
                }
                index++;
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 根据规格值集合获取规格名称集合
     *
     * @param specValueList
     */
    public String getSpecNamesBySpecValues(List<SpecValue> specValueList) {
        // Works the same way as getSpecIdsBySpecValues but joins each Value. For example, Red and
        // L give "Red,L".
        StringBuffer stringBuffer = new StringBuffer();
        if (specValueList != null && !specValueList.isEmpty()) {
            int index = 0;
            for (SpecValue item : specValueList) {
                stringBuffer.append(item.Value);
                if (index < specValueList.size() - 1) {
                    stringBuffer.append(",");
                }
                index++;
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 根据规格编号集合获取对应商品数据
     *
     * @param datas
     * @param specIds
     * @return
     */
    public AddGoods getAddGoodsBySpecIds(List<AddGoods> datas, String specIds) {
        // Matching is exact string equality, so order matters: "3,8" does not match "8,3". An
        // empty specIds always returns null.
        if (datas != null && !TextUtils.isEmpty(specIds)) {
            for (AddGoods item : datas) {
                if (item.SpecIds != null && item.SpecIds.equals(specIds)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 根据商品名称和规格值组合生成一组商品多规格数据
     *
     * @param goodsName    商品主名称
     * @param oldGoodsList 已存在的商品集合
     * @param specValues   规格值集合
     * @return
     */
    public List<AddGoods> initGoodsList(String barCode, String goodsName, double weight, List<AddGoods> oldGoodsList, List<List<SpecValue>> specValues) {
        // Builds one AddGoods per spec combination, in input order. A matching old variant is
        // reused as the same object, keeping its Id, name, prices, bar code and weight. Old
        // variants whose combination is absent are dropped. A null or empty specValues list gives
        // an empty list.
        List<AddGoods> newData = new ArrayList<>();
        if (specValues != null && !specValues.isEmpty()) {
            for (List<SpecValue> item : specValues) {
                String newSpecIds = getSpecIdsBySpecValues(item);
                String newSpecNames = getSpecNamesBySpecValues(item);
                AddGoods addGoods = getAddGoodsBySpecIds(oldGoodsList, newSpecIds);
                if (addGoods == null) {
                    addGoods = new AddGoods();
                    addGoods.Id = 0;
                    addGoods.BarCode = barCode;
                    // New variants get Id 0 and a name made from the goods name and the spec
                    // values. For example, "Shirt" with Red and L gives "Shirt[Red,L]", and a null
                    // name gives "[Red,L]".
                    addGoods.Name = (TextUtils.isEmpty(goodsName) ? "" : goodsName) + "[" + newSpecNames + "]";
                    addGoods.Weight = weight;
                    addGoods.SpecIds = newSpecIds;
                    addGoods.SpecNames = newSpecNames;
                    // Assigns the caller's combination list itself, so later changes to that list
                    // show up in this variant.
                    addGoods.SpecValue = item;
                }
                newData.add(addGoods);
            }
        }
        return newData;
    }
}
