/*
 * Binds one product row in a list: its image, its name, its supplier, its price, its marketing
 * tags and a quantity counter. Subclasses add their own fields through convertItem. Marketing
 * lists are handed in through setProductTagDataList and searched for each product while it binds.
 * A full bind runs convert, then convertProuctView, then convertItem. A bind that carries a
 * payload reruns only convertProuctView. mListener must be set before any row binds, because the
 * price, detail and login paths call it directly.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 通用配置adpater
 */

public abstract class BaseProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    /**
     * Made on the thread that builds the adapter. It delays and cancels the count-change callbacks
     * for each row.
     */
    protected Handler mHandler;
    /**
     * Read from the application once, in initProductAdapter. These can be null, so every use
     * checks them first.
     */
    protected CoreConfig coreConfig;
    protected ProductConfig productConfig;
    /**
     * These stay null until setProductTagDataList runs, and are then passed to the CommonUtils
     * lookups on each bind.
     */
    protected List<Gift> mGiftList;
    protected List<GroupProduct> mGroupProductList;
    protected List<GroupProduct> mPreSaleProductList;
    protected List<PanicBuyProduct> mPanicBuyProductList;
    protected List<Promotion> mPromotionList;
    protected List<Coupons> mCouponList;

    /**
     * Both constructors run initProductAdapter after super, so mContext, the configs and the
     * handler are ready before any bind.
     */
    public BaseProductAdapter(Context context, int layoutResId, List<Product> data) {
        super(layoutResId, data);
        initProductAdapter(context);
    }

    public BaseProductAdapter(Context context, int layoutResId, int headerResId, List<Product> data) {
        super(layoutResId, headerResId, data);
        initProductAdapter(context);
    }

    /**
     * It is public, so calling it again re-reads both configs and replaces the handler. Runnables
     * already posted to the old handler are then no longer reached by removeCallbacks.
     */
    public void initProductAdapter(Context mContext) {
        this.mContext = mContext;
        coreConfig = MyApplication.getInstance().getCoreConfig();
        productConfig = MyApplication.getInstance().getProductConfig();
        this.mHandler = new Handler();
    }

    /**
     * 设置商品营销标签数据
     */
    public void setProductTagDataList(boolean isAddSource, List<Gift> gifts, List<GroupProduct> groups, List<GroupProduct> preSales,
                                      List<PanicBuyProduct> panics, List<Promotion> promotions, List<Coupons> coupons) {
        // In append mode each list is created on first use and the incoming items are added to it,
        // so every argument must be non-null. Otherwise the fields take the caller's list
        // references, and later changes the caller makes to those lists show up here.
        if (isAddSource) {
            if (this.mGiftList == null) {
                this.mGiftList = new ArrayList();
            }
            this.mGiftList.addAll(gifts);
            if (this.mGroupProductList == null) {
                this.mGroupProductList = new ArrayList();
            }
            this.mGroupProductList.addAll(groups);
            if (this.mPreSaleProductList == null) {
                this.mPreSaleProductList = new ArrayList();
            }
            this.mPreSaleProductList.addAll(preSales);
            if (this.mPanicBuyProductList == null) {
                this.mPanicBuyProductList = new ArrayList();
            }
            this.mPanicBuyProductList.addAll(panics);
            if (this.mPromotionList == null) {
                this.mPromotionList = new ArrayList();
            }
            this.mPromotionList.addAll(promotions);
            if (this.mCouponList == null) {
                this.mCouponList = new ArrayList();
            }
            this.mCouponList.addAll(coupons);
        } else {
            this.mGiftList = gifts;
            this.mGroupProductList = groups;
            this.mPreSaleProductList = preSales;
            this.mPanicBuyProductList = panics;
            this.mPromotionList = promotions;
            this.mCouponList = coupons;
        }
    }

    protected IChangeProductListener mListener;

    public void setOnChangeProductListener(IChangeProductListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Binds the parts that change with quantity and marketing state. It also serves the payload
     * path in onBindViewHolder.
     */
    protected void convertProuctView(final BaseViewHolder helper, final Product item) {

        Gift gift = CommonUtils.getGift(mGiftList, item);

        GroupProduct mgroup = CommonUtils.getGroup(mGroupProductList, item);

        final GroupProduct preSaleProduct = CommonUtils.getPreSale(mPreSaleProductList, item);

        final PanicBuyProduct event2 = CommonUtils.getPanicBuy(mPanicBuyProductList, item);

        final PanicBuyGoods panicGoods = getPanicGoods(event2, item);

        Promotion promotion = CommonUtils.getPromotion(mPromotionList, item);

        Coupons coupons = CommonUtils.getCoupons(mCouponList, item);

        // The shown sale price uses a radix of 1, which is the price of one base unit.
        helper.setText(R.id.tv_sales_price, getProductPrice(item, 1, mgroup, preSaleProduct, event2));

        String price = mListener.getProductPrice(item);
        // An empty listener price still builds the ¥0.00 text, but the next line hides the view in
        // that case.
        helper.setText(R.id.tv_price, "建议零售价：" + (StringUtils.isEmpty(price) ? "¥0.00" : "¥" + price));
        // 不展示零售价或者传入值为空，就不显示零售价
        helper.setVisible(R.id.tv_price, productConfig != null && productConfig.ShowRetailPrice && !StringUtils.isEmpty(price));

        // For a panic-buy item, the goods' MinQuantity replaces BuyLowerLimit as the counter's
        // batch step.
        double minValue = item.BuyLowerLimit;
        if (panicGoods != null) {
            minValue = panicGoods.MinQuantity;
        }
        // For example, panic goods with Quantity 100, BuyQuantity 95 and MaxQuantity 10 leave
        // stock 5, so max is 5. With BuyUpperLimit 20 and Stock 8, max is 8. With Stock 0 the
        // limit of 20 stands. With no limit and ZeroStockBuy set, there is no real cap.
        double maxValue;
        if (panicGoods != null) {
            double stock = panicGoods.Quantity - panicGoods.BuyQuantity;
            if (panicGoods.MaxQuantity < stock) {
                maxValue = panicGoods.MaxQuantity;
            } else {
                maxValue = stock;
            }
        } else if (item.BuyUpperLimit > 0) {
            if (item.Stock > 0 && item.BuyUpperLimit > item.Stock) {
                maxValue = item.Stock;
            } else {
                maxValue = item.BuyUpperLimit;
            }
        } else {
            if (item.ZeroStockBuy != 0) {
                maxValue = Integer.MAX_VALUE;
            } else {
                maxValue = item.Stock;
            }
        }

        final CounterView counterView = (CounterView) helper.getView(R.id.cart_num);

        // The minimum is 0 and not minValue, so the user can clear the item down to zero.
        counterView.setMinValue(0);
        counterView.setBatchNumber(minValue);
        counterView.setMaxValue(maxValue);
        counterView.setRadixValue(1);
        counterView.setUnit(item.Unit);
        counterView.setBaseUnit(item.Unit);
        counterView.setAuxiliaryUnits(item.AuxiliaryUnits);
        // A final copy, so the anonymous callback can capture the group.
        final GroupProduct groupForCallback = mgroup;
        counterView.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(String auxUnit, double auxQty, double auxRate) {

                // ProductNum is kept in base units. For example, auxQty 3 at auxRate 12 gives 36.
                item.Radix = auxRate;
                item.AuxUnit = auxUnit;
                item.AuxQty = auxQty;
                item.AuxRate = auxRate;
                item.ProductNum = auxQty * auxRate;

                //设置tag去除之前的runnable
                Runnable preTask = (Runnable) counterView.getTag();
                if (preTask != null) {
                    mHandler.removeCallbacks(preTask);
                }
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.changeProductNum(item, event2);
                        }
                    }
                };
                counterView.setTag(task);
                mHandler.postDelayed(task, 1000);
                // The "CartCount" payload sends the rebind through the partial path, so the
                // counter is redrawn without rebinding the image and name.
                notifyItemChanged(helper.getAdapterPosition(), "CartCount");
                if (mListener != null) {
                    mListener.showAddnimation(counterView.findViewById(R.id.et_count), auxQty);
                }
            }

            @Override
            public String getUnitPrice(double auxQty, double auxRadix) {
                // A radix of zero or below falls back to 1, so the unit price is never scaled by
                // zero.
                double radix = 1;
                if (auxRadix > 0) {
                    radix = auxRadix;
                }
                // A copy carrying the requested quantity is priced, so the bound item itself is
                // not changed by a price query.
                Product product = Product.cloneProduct(item, auxQty);
                return getProductPrice(product, radix, groupForCallback, preSaleProduct, event2);
            }

            @Override
            public boolean checkCanChange() {
                if (mListener != null) {
                    return mListener.canChangeProductNum(item);
                }
                return true;
            }
        });
        // A row is unavailable when it is unshelved, its status is not 1, or its supplier status
        // is not 1. It is also unavailable when stock is 0 or below, or under BuyLowerLimit, and
        // zero-stock buying is off. Such rows reset the count to 0 and hide the quantity area.
        if (item.Shelved == 0 || item.Status != 1 || item.SupplierStatus != 1 || ((item.Stock <= 0 || item.Stock < item.BuyLowerLimit) && item.ZeroStockBuy == 0)) {
            counterView.setCountValue(0);
            if (item.Shelved == 0 || item.Status != 1 || item.SupplierStatus != 1) {
                helper.setText(R.id.tv_no_stock, "已下架");
                helper.setVisible(R.id.tv_no_stock, true);
                helper.setVisible(R.id.tv_scanty, false);
            } else {
                helper.setText(R.id.tv_no_stock, "无货");
                // When the IsScanty option is on and this is not a supplier login, the
                // out-of-stock label is hidden and the tv_scanty view shows in its place.
                helper.setVisible(R.id.tv_no_stock, productConfig == null || !productConfig.IsScanty || Constants.IS_SUPPLIER_LOGIN);
                helper.setVisible(R.id.tv_scanty, productConfig != null && productConfig.IsScanty && !Constants.IS_SUPPLIER_LOGIN);
            }
            helper.setVisible(R.id.linear_num, false);
        } else {
            counterView.setCountValue(item.ProductNum);
            // A zero count shows only the add button. A positive count shows the counter instead.
            if (counterView.getCountValue() <= 0) {
                helper.setVisible(R.id.cart_num, false);
                helper.setVisible(R.id.btn_add, true);
            } else {
                helper.setVisible(R.id.cart_num, true);
                helper.setVisible(R.id.btn_add, false);
            }
            // Group-buy and pre-sale rows never show the quantity area here.
            helper.setVisible(R.id.linear_num, mgroup == null && preSaleProduct == null);
            helper.setVisible(R.id.tv_no_stock, false);
            helper.setVisible(R.id.tv_scanty, false);
        }

        helper.setText(R.id.ic_promotion, getPromotionName(promotion));
        helper.setVisible(R.id.ic_gift, gift != null);
        helper.setVisible(R.id.ic_groupbuy, mgroup != null);
        // Tags follow a priority: group, then pre-sale, then panic buy, then promotion, so at most
        // one of those shows. The coupon tag is hidden only by group or pre-sale, and the gift tag
        // does not depend on the others.
        helper.setVisible(R.id.ic_preSale, !(mgroup != null) && preSaleProduct != null);
        helper.setVisible(R.id.ic_panicbuy, !(mgroup != null) && !(preSaleProduct != null) && event2 != null);
        helper.setVisible(R.id.ic_promotion, !(mgroup != null) && !(preSaleProduct != null) && !(event2 != null) && promotion != null);
        helper.setVisible(R.id.ic_couppon, !(mgroup != null) && !(preSaleProduct != null) && coupons != null);
        // The tag container shows if any one of the six lookups found a match.
        helper.setVisible(R.id.layout_ic_discount, gift != null || mgroup != null || preSaleProduct != null
                || event2 != null || promotion != null || coupons != null);

        helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button does nothing when there is no listener. This differs from
                // checkCanChange, which allows the change in that case.
                if (mListener != null && mListener.canChangeProductNum(item)) {
                    counterView.doAddCount();
                    mListener.showAddnimation(v, counterView.getCountValue());
                }
            }
        });

        // Captured once and shared by both click handlers, so the image and the name open the same
        // detail target.
        final GroupProduct product2 = mgroup;
        helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetail(item, product2, preSaleProduct, event2);
            }
        });
        helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetail(item, product2, preSaleProduct, event2);
            }
        });
        helper.setOnClickListener(R.id.tv_scanty, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.startScantyGoods(item);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {

        CommonUtils.setDraweeViewImage((SquareDraweeView) helper.getView(R.id.simple_view), item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

        // A self-operated item gets a prefix. The whole name is drawn in black, and the prefix
        // alone is then drawn over in red.
        String productName = (item.SelfOperate == 1 ? "[自营]" : "") + (StringUtils.isEmpty(item.ProductName) ? "" : item.ProductName);
        SpannableString nameText = new SpannableString(productName);
        nameText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 0, productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item.SelfOperate == 1) {
            nameText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red)), 0, "[自营]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_name, nameText);
        helper.setText(R.id.tv_stock, item.StockText);
        helper.setText(R.id.tv_supplier, item.SupplierName);
        // The supplier shows only for items that are not self-operated and only when the core
        // config allows it. A name that is empty or is the literal text "null" is hidden.
        helper.setVisible(R.id.tv_supplier, coreConfig != null && coreConfig.ShowSeller && item.SelfOperate != 1
                && !StringUtils.isEmpty(item.SupplierName) && !item.SupplierName.equals("null"));

        convertProuctView(helper, item);

        convertItem(helper, item);
    }

    protected abstract void convertItem(BaseViewHolder helper, Product item);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {

        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (mData != null && position < mData.size()) {
                convertProuctView(holder, mData.get(position));
            }
        }
    }

    //跳转详情
    private void startDetail(Product product, GroupProduct groups, GroupProduct preSales, PanicBuyProduct panics) {
        if (Constants.IS_SUPPLIER_LOGIN) {
            return;
        }
        if (mListener.isLogin()) {
            if (groups != null) {
                mListener.startGroupDetailActivity(groups);
                return;
            } else if (preSales != null) {
                mListener.startPreSaleDetailActivity(preSales);
                return;
            } else if (panics != null) {
                product.DiscountType = 2;
                product.DiscountId = panics.Id;
            }
        }
        mListener.startDetailActivity(product);
    }

    /**
     * 获取营销类型商品金额
     */
    private String getProductPrice(Product product, double Radix, GroupProduct group, GroupProduct preSale, PanicBuyProduct panic) {
        if (mListener.isLogin()) {
            if (group != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(group.Price * Radix);
            }
            if (preSale != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(preSale.Price * Radix);
            }
            if (panic != null) {
                return "¥" + MoneyUtil.convertMoneyFormat(panic.Price * Radix);
            }
        }
        return mListener.getProductSalePrice(product, Radix);
    }

    /**
     * GoodsId is used when it is set, and ProductGoodsId otherwise. The method returns the first
     * panic goods entry with that id, or null when nothing matches or the id is not positive.
     */
    public PanicBuyGoods getPanicGoods(PanicBuyProduct panic, Product product) {
        int goodsId;
        if (product.GoodsId != 0) {
            goodsId = product.GoodsId;
        } else {
            goodsId = product.ProductGoodsId;
        }
        if (panic != null && panic.PanicGoods != null && goodsId > 0) {
            for (PanicBuyGoods goods : panic.PanicGoods) {
                if (goods.GoodsId == goodsId) {
                    return goods;
                }
            }
        }
        return null;
    }

    /**
     * 获取促销类型名称
     */
    private String getPromotionName(Promotion promotion) {
        if (promotion != null) {
            if (promotion.DiscountMode == 1 || promotion.DiscountMode == 4) {
                return "满减";
            } else if (promotion.DiscountMode == 2 || promotion.DiscountMode == 5) {
                return "打折";
            } else if (promotion.DiscountMode == 3 || promotion.DiscountMode == 6) {
                return "优惠";
            }
        }
        return "促销";
    }
}
