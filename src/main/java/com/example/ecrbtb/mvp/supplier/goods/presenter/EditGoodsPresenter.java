/*
 * Works as the presenter for a supplier's edit-goods screen: it loads a product, converts it into
 * an editable AddProduct, validates and prepares that model, and submits it.
 * requestProductDetailData fetches a GoodsResponse and hands it to the view. The view can then
 * pass it to convertAddProduct, which flattens the units, pictures, specifications, per-spec goods
 * and price tiers. Before commitSaveGoodsData sends the model, checkAddProduct validates it and
 * writes each goods' leading price fields from its sorted tiers. initGoodsList and the spec-string
 * helpers build goods entries from specification combinations, keyed by a comma-joined id string.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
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
import java.util.Collections;
import java.util.List;

public class EditGoodsPresenter implements BasePresenter {

    /**
     * Receives every result and message this presenter produces; the network callbacks reach it
     * only through tasks posted to the Android main thread.
     */
    private IAddGoodsView mAddGoodsView;
    private GoodsBiz mGoodsBiz;
    private UserBiz mUserBiz;

    /**
     * The view must already be able to supply a context here, because both business objects are
     * obtained through getInstance with that context.
     */
    public EditGoodsPresenter(IAddGoodsView view){
        mAddGoodsView = view;
        mGoodsBiz = GoodsBiz.getInstance(mAddGoodsView.getAddGoodsContext());
        mUserBiz = UserBiz.getInstance(mAddGoodsView.getAddGoodsContext());
    }

    /**
     * Offline, only showNetError is called and no request is made; online, there is no loading
     * indicator and the response is passed on as received, with no null check.
     */
    public void requestProductDetailData(int pid){
        if (MyApplication.getInstance().isNetWork()){
            mGoodsBiz.requestGoodsInfoData(pid, new MyResponseListener<GoodsResponse>() {
                @Override
                public void onResponse(final GoodsResponse response) {
                    // Each callback creates a worker on the Android main thread and schedules the
                    // view call on it, so view methods run on the UI thread whichever thread the
                    // listener fires on.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.getProductResponse(response);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.showMessage(msg);
                        }
                    });
                }
            });
        }else{
            mAddGoodsView.showNetError();
        }
    }

    /**
     * Validates the model and also mutates it: every goods entry has its PriceRule list sorted and
     * its SalesPrice, SalesIntegral and InitialQuantity overwritten from the first tier. It stops
     * at the first failure and returns false after showing a message. A product with a name and a
     * null or empty Goods list passes unchanged.
     */
    public boolean checkAddProduct(AddProduct data){
        if (TextUtils.isEmpty(data.ProductName)){
            mAddGoodsView.showMessage("请输入商品名称");
            return false;
        }else if (data.Goods != null && !data.Goods.isEmpty()){
            for (AddGoods addGoods : data.Goods){
                if (addGoods.PriceRule == null || addGoods.PriceRule.isEmpty()){
                    mAddGoodsView.showMessage("请设置阶梯销售价");
                    return false;
                }else{
                    // Sorting uses PriceRule's natural ordering, so get(0) below is whichever tier
                    // compares lowest; this sort must stay before that read.
                    Collections.sort(addGoods.PriceRule);
                }

                // The check reads the values already stored on the entry. Those may come from the
                // server, or from an earlier call of this method that copied them from the first
                // tier. If both are zero, any tier with a zero Price rejects the whole product.
                if (addGoods.SalesPrice == 0 && addGoods.SalesIntegral == 0){
                    for (PriceRule priceRule : addGoods.PriceRule) {
                        if (priceRule.Price == 0){
                            mAddGoodsView.showMessage("请设置阶梯销售价格");
                            return false;
                        }
                    }
                }

                // The list is known to be non-empty here. For example, sorted tiers starting with
                // MinQuantity 10, Price 5.5 and Integral 0 give SalesPrice 5.5, SalesIntegral 0
                // and InitialQuantity 10.
                PriceRule firstRule = addGoods.PriceRule.get(0);
                addGoods.SalesPrice = firstRule.Price;
                addGoods.SalesIntegral = firstRule.Integral;
                addGoods.InitialQuantity = firstRule.MinQuantity;
            }
        }

        return true;
    }

    /**
     * Callers are expected to pass a model that has gone through checkAddProduct, because this
     * method sends data as given. On success the view gets the string the listener delivers as the
     * goods id.
     */
    public void commitSaveGoodsData(AddProduct data){
        if (MyApplication.getInstance().isNetWork()){
            mAddGoodsView.showLoadingDialog("正在保存商品……");
            mGoodsBiz.commitUpdateGoodsData(data, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String goodsId) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog shown before the request is dismissed on both the
                            // success and the error path, before the outcome is reported.
                            mAddGoodsView.dismissLoadingDialog();
                            mAddGoodsView.addGoodsSuccess(goodsId);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mAddGoodsView.dismissLoadingDialog();
                            mAddGoodsView.showMessage(msg);
                        }
                    });
                }
            });
        }else{
            mAddGoodsView.showNetError();
        }
    }

    /**
     * Returns null for a null response; otherwise it builds a new AddProduct. Lists from the
     * response are copied into new beans, except Specification and AuxiliaryUnit, which are
     * assigned by reference.
     */
    public AddProduct convertAddProduct(GoodsResponse response){
        AddProduct data = null;
        if (response != null){
            data = new AddProduct();

            data.Id = response.pid;
            data.ProductName = response.productname;
            data.BarCode = response.barcode;
            data.TypeId = response.typeid;
            data.CategoryId = response.categoryid;
            data.CategoryName = response.categoryname;
            data.BrandId = response.brandid;
            data.Brand = response.brandname;
            data.Unit = response.unit;
            data.Weight = response.weight;
            data.Price = response.price;
            // Only the value 1 maps to shelved; every other number becomes false.
            data.Shelved = (response.Shelved == 1);
            data.Status = response.Status;
            data.IntroStr = response.intro;
            data.GuaranteeStr = response.Guarantee;
            data.BuyLowerLimit = response.BuyLowerLimit;
            data.BuyUpperLimit = response.BuyUpperLimit;

            // The raw intro and guarantee stay in IntroStr and GuaranteeStr, and these fields hold
            // the same text passed through StringUtils.getBase64String.
            data.Intro = StringUtils.getBase64String(response.intro);
            data.Guarantee = StringUtils.getBase64String(response.Guarantee);

            //多单位
            data.AuxiliaryUnit = response.AuxiliaryUnit;

            //最小销售单位
            AuxiliaryUnit minSaleUnit = new AuxiliaryUnit();
            // By default the unit carries the response's id with the product's base unit name. The
            // name comes from an auxiliary unit only when the id is positive and an entry in
            // AuxiliaryUnit has the same Id. An id with no match keeps the base unit name.
            minSaleUnit.Id = response.MinSaleUnitId;
            minSaleUnit.Name = response.unit;
            minSaleUnit.Translated = 1;
            if (response.MinSaleUnitId > 0 && response.AuxiliaryUnit != null && !response.AuxiliaryUnit.isEmpty()){
                for (AuxiliaryUnit unit : response.AuxiliaryUnit) {
                    if (unit.Id == response.MinSaleUnitId){
                        minSaleUnit = new AuxiliaryUnit();
                        minSaleUnit.Id = unit.Id;
                        minSaleUnit.Name = unit.Name;
                        minSaleUnit.Translated = 1;
                        break;
                    }
                }
            }
            data.MinSaleUnit = minSaleUnit;

            //默认交易单位
            AuxiliaryUnit defaultSaleUnit = new AuxiliaryUnit();
            // Resolved the same way as the minimum sale unit, but keyed by DefaultUnitId. For
            // example, if DefaultUnitId is 4 and AuxiliaryUnit holds an entry with Id 4 named
            // "box", the default sale unit becomes id 4 named "box".
            defaultSaleUnit.Id = response.DefaultUnitId;
            defaultSaleUnit.Name = response.unit;
            defaultSaleUnit.Translated = 1;
            if (response.DefaultUnitId > 0 && response.AuxiliaryUnit != null && !response.AuxiliaryUnit.isEmpty()){
                for (AuxiliaryUnit unit : response.AuxiliaryUnit) {
                    if (unit.Id == response.DefaultUnitId){
                        defaultSaleUnit = new AuxiliaryUnit();
                        defaultSaleUnit.Id = unit.Id;
                        defaultSaleUnit.Name = unit.Name;
                        defaultSaleUnit.Translated = 1;
                        break;
                    }
                }
            }
            data.DefaultSaleUnit = defaultSaleUnit;

            //商品图集
            List<AddPicture> addPics = new ArrayList<>();
            // Reorder follows the response order from 0, and the first picture's path becomes
            // DefaultPic. With no pictures, Pics is an empty list and DefaultPic is not assigned
            // here.
            int i = 0;
            if (response.Pics != null && !response.Pics.isEmpty()){
                for (GoodsPicture goodsPicture : response.Pics) {
                    AddPicture addPicture = new AddPicture();
                    addPicture.Content = goodsPicture.VirtualPath;
                    addPicture.Reorder = i;
                    addPics.add(addPicture);

                    if (i == 0) {
                        data.DefaultPic = goodsPicture.VirtualPath;
                    }
                    i++;
                }
            }
            data.Pics = addPics;

            //规格
            List<ChooseSpec> chooseSpecs = response.Specification != null ? response.Specification : new ArrayList<ChooseSpec>();
            // This is the response's own list when it is non-null, so specs appended below also
            // appear in response.Specification.
            data.Specification = chooseSpecs;

            //商品列表
            List<AddGoods> goodsList = new ArrayList<>();
            if (response.Goods != null && !response.Goods.isEmpty()){
                for (Goods goods : response.Goods) {
                    //商品信息
                    AddGoods addGoods = new AddGoods();
                    addGoods.Id = goods.Id;
                    addGoods.Name = goods.Name;
                    addGoods.BarCode = goods.BarCode;
                    addGoods.Weight = goods.Weight;
                    addGoods.Cost = goods.Cost;
                    addGoods.Price = goods.Price;
                    addGoods.SalesPrice = goods.SalesPrice;
                    addGoods.SalesIntegral = goods.SalesIntegral;

                    //商品规格
                    List<SpecValue> specValues = new ArrayList<>();
                    if (goods.Specs != null && !goods.Specs.isEmpty()){
                        for (Specs specs : goods.Specs) {
                            SpecValue specValue = new SpecValue();
                            specValue.Id = specs.Id;
                            specValue.SpecId = specs.SpecId;
                            specValue.Name = specs.SpecName;
                            specValue.Value = specs.SpecValue_Text;
                            specValues.add(specValue);

                            //添加规格选择中，未有的规格
                            if (data.Specification != null && !data.Specification.isEmpty()){
                                // Merging runs only when the specification list already has
                                // entries; with an empty list, the specs found on goods are not
                                // added to it.
                                ChooseSpec chooseSpec = isContainSpec(data.Specification, specs);
                                if (chooseSpec == null){
                                    chooseSpec = new ChooseSpec();
                                }
                                // A match found in the list is itself modified, so its Name and
                                // ShowType take this goods' values.
                                chooseSpec.Name = specs.SpecName;
                                chooseSpec.ShowType = specs.ShowType;
                                // A new spec is appended only for a positive SpecId with no
                                // existing entry of that Id. An entry matched earlier already
                                // carries that non-zero Id, so repeated specs across goods are not
                                // added twice.
                                if (chooseSpec.Id == 0 && specs.SpecId > 0){
                                    chooseSpec.Id = specs.SpecId;
                                    data.Specification.add(chooseSpec);
                                }
                            }
                        }
                    }
                    // Both strings keep the order of goods.Specs. That order matters because
                    // checkAddGoodsBySpecIds compares the id string exactly.
                    addGoods.SpecIds = getSpecIdsBySpecValues(specValues);
                    addGoods.SpecNames = getSpecNamesBySpecValues(specValues);
                    addGoods.SpecValue = specValues;

                    //阶梯销售价
                    List<PriceRule> priceRules = new ArrayList<>();
                    if (goods.PriceRules_2 != null && !goods.PriceRules_2.isEmpty()){
                        for (PriceRules priceRulesBean : goods.PriceRules_2) {
                            PriceRule priceRule = new PriceRule();
                            priceRule.Id = priceRulesBean.Id;
                            priceRule.MinQuantity = priceRulesBean.MinQuantity;
                            priceRule.MaxQuantity = priceRulesBean.MaxQuantity;
                            priceRule.Price = priceRulesBean.Price;
                            priceRule.Integral = priceRulesBean.Integral;
                            priceRules.add(priceRule);
                        }
                    }
                    // Tiers are sorted here as well, so an entry converted from the server already
                    // has its lowest-comparing tier first.
                    Collections.sort(priceRules);
                    addGoods.PriceRule = priceRules;

                    goodsList.add(addGoods);
                }
            }
            data.Goods = goodsList;
        }

        return data;
    }

    /**
     * 是否已包含该规格
     * @param list
     * @param specs
     * @return
     */
    public ChooseSpec isContainSpec(List<ChooseSpec> list, Specs specs){
        ChooseSpec chooseSpec = null;
        if (list != null && specs != null){
            // Matching is by bean.Id against specs.SpecId and returns the first hit. With a null
            // list or null specs, it returns null, the same as no match.
            for (ChooseSpec bean : list) {
                if (bean.Id == specs.SpecId){
                    chooseSpec = bean;
                    break;
                }
            }
        }
        return chooseSpec;
    }

    /**
     * 获取规格值ID，以逗号分隔
     * @param specValues
     * @return
     */
    public String getSpecIdsBySpecValues(List<SpecValue> specValues){
        // Joins the Id of each value in list order, with a comma between neighbours and none after
        // the last. For example, ids 3 and 7 give "3,7", and a null or empty list gives "".
        StringBuffer sb = new StringBuffer();
        if (specValues != null && !specValues.isEmpty()){
            int i = 0;
            for (SpecValue bean : specValues) {
                sb.append(bean.Id);
                if (i < specValues.size() -1){
                    sb.append(",");
                }
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * 获取规格值的名称，以逗号分隔
     * @param specValues
     * @return
     */
    public String getSpecNamesBySpecValues(List<SpecValue> specValues){
        // Joins each Value the same way as getSpecIdsBySpecValues. For example, "Red" and "L" give
        // "Red,L"; this string ends up between the brackets of names built in initGoodsList.
        StringBuffer sb = new StringBuffer();
        if (specValues != null && !specValues.isEmpty()){
            int i = 0;
            for (SpecValue bean : specValues) {
                sb.append(bean.Value);
                if (i < specValues.size() -1){
                    sb.append(",");
                }
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * 检测规格值ID是否已经存在
     * @param goodsList
     * @param specIds
     * @return true已存在，false不存在
     */
    public boolean checkAddGoodsBySpecIds(List<AddGoods> goodsList, String specIds){
        boolean isExisted = false;
        // A null list or an empty id string always yields false, with no comparison made.
        if (goodsList != null && !TextUtils.isEmpty(specIds)){
            for (AddGoods bean : goodsList) {
                // The comparison is exact string equality, so "3,7" does not match "7,3"; an entry
                // whose SpecIds is null never matches.
                if (bean.SpecIds != null && bean.SpecIds.equals(specIds)){
                    isExisted = true;
                    break;
                }
            }
        }
        return isExisted;
    }

    /**
     * 初始化商品列表
     * @param barCode               商品条码
     * @param goodsName             商品名称
     * @param weight                商品重量
     * @param goodsList             已有的商品列表，可为null
     * @param specValues            商品规格组合集合
     * @return                      补充了新规格商品的列表(goodsList为null时是新建的列表)
     */
    public List<AddGoods> initGoodsList(String barCode, String goodsName, double weight, List<AddGoods> goodsList, List<List<SpecValue>> specValues){
        // The given list is extended in place and returned, so callers passing an existing list
        // see it modified.
        if (goodsList == null){
            goodsList = new ArrayList<>();
        }

        if (specValues != null && !specValues.isEmpty()){
            for (List<SpecValue> list : specValues) {
                String specIds = getSpecIdsBySpecValues(list);
                String specNames = getSpecNamesBySpecValues(list);

                //检测是否已存在该规格
                boolean isExisted = checkAddGoodsBySpecIds(goodsList, specIds);
                // Goods added earlier in this loop are included in the check, so a combination
                // repeated within specValues is added only once. An empty combination gives an
                // empty id string, which never counts as existing.
                if (!isExisted){
                    //不存在，实例化一个新的
                    AddGoods addGoods = new AddGoods();
                    // Id 0 marks an entry created locally rather than loaded from the server. Its
                    // price tiers are left unset, so it fails checkAddProduct until tiers are
                    // added.
                    addGoods.Id = 0;
                    addGoods.BarCode = barCode;
                    String name = "";
                    if (!TextUtils.isEmpty(goodsName)){
                        name = goodsName;
                    }
                    // For example, the name "Shirt" with spec names "Red,L" gives "Shirt[Red,L]";
                    // a null or empty name gives "[Red,L]".
                    addGoods.Name = name + "[" + specNames + "]";
                    addGoods.Weight = weight;
                    addGoods.SpecIds = specIds;
                    addGoods.SpecNames = specNames;
                    addGoods.SpecValue = list;

                    //添加到商品列表中
                    goodsList.add(addGoods);
                }
            }
        }
        return goodsList;
    }

    /**
     * Passes straight to GoodsBiz, which builds the text.
     */
    public String getBuyLimitRules(double buyLowerLimit, double buyUpperLimit, String unit){
        return mGoodsBiz.getBuyLimitRules(buyLowerLimit, buyUpperLimit, unit);
    }
}
