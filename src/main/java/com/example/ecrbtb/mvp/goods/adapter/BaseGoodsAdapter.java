/*
 * Binds Goods rows in a product list: the name with an optional special-offer tag, the price, the
 * sold-out state, and a CounterView with a row of unit buttons for choosing a purchase unit.
 * convert fills the whole row and then calls the subclass hook convertItem, while a bind that
 * carries payloads only reruns convertGoodsView. Each Goods holds its quantity in base units
 * (GoodsNumber), and the counter shows it divided by Radix, the size of the chosen unit. Counter
 * callbacks and unit clicks write their values back into the Goods and ask for a rebind. A
 * matching panic-buy entry overrides the row's price and quantity limits.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.FlowLinearlayout;

import java.util.List;

/**
 * Subclasses supply convertItem. Callers must set the listener with setOnGoodsAdapterListener
 * before the first bind, because convert and getGoodsUnitPrice call it without a null check.
 */
public abstract class BaseGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    /**
     * Supplies formatted prices and price-rule text, and receives clicks on the tv_scanty view.
     */
    protected IGoodsAdapter mListener;
    protected ProductConfig productConfig;
    /**
     * Special-offer entries, matched against rows by goods id; when this is null or empty, no row
     * is treated as a special offer.
     */
    protected List<PanicBuyGoods> mPanicBuyGoodsList;
    /**
     * Template unit list, used for rows that have no units of their own.
     */
    protected List<AuxiliaryUnit> mAuxiliaryUnitList;

    public BaseGoodsAdapter(Context context, int layoutId, List<Goods> data, List<AuxiliaryUnit> auxiliaryUnitList) {
        super(layoutId, data);
        this.mContext = context;
        this.mAuxiliaryUnitList = auxiliaryUnitList;
        // Product settings are read once here. If the value is null, sold-out rows show the
        // tv_unstock label and never the tv_scanty view.
        productConfig = MyApplication.getInstance().getProductConfig();
    }

    /**
     * 设置促销商品数据
     *
     * @param panicBuyGoodsList
     */
    public void setPanicGoods(List<PanicBuyGoods> panicBuyGoodsList) {
        // Takes effect on the next bind; this setter does not refresh any rows.
        this.mPanicBuyGoodsList = panicBuyGoodsList;
    }

    /**
     * 设置单位组合
     *
     * @param auxiliaryUnitList
     */
    public void setAuxiliaryUnits(List<AuxiliaryUnit> auxiliaryUnitList) {
        this.mAuxiliaryUnitList = auxiliaryUnitList;
    }

    /**
     * 设置商品列表监听
     *
     * @param listener
     */
    public void setOnGoodsAdapterListener(IGoodsAdapter listener) {
        this.mListener = listener;
    }

    /**
     * 初始化数据
     *
     * @param helper
     */
    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        PanicBuyGoods panicBuyGoods = isPanicGoods(item);
        // The title is the optional [特价] prefix followed by SpecValue, with the values 无, - and
        // null dropped; for example, an offer row with SpecValue 无 shows just [特价].
        String spec = (panicBuyGoods != null ? "[特价]" : "") + (!StringUtils.isEmpty(item.SpecValue)
                && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null") ? item.SpecValue : "");
        SpannableString ss = new SpannableString(spec);
        // 黑色
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black));
        ss.setSpan(blackSpan, 0, spec.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spec.contains("[特价]")) {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red));
            // When the prefix is present it is always at the start, and [特价] is four characters
            // long, so the span from 0 to 4 turns exactly the prefix red on top of the black span.
            ss.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_name, ss);
        //商品价格
        helper.setText(R.id.tv_price, panicBuyGoods != null ? "¥" + MoneyUtil.convertMoneyFormat(panicBuyGoods.Price)
                : mListener.getGoodsPrice(item, 1.0));

        //设置单位
        if (item.AuxiliaryUnits == null || item.AuxiliaryUnits.isEmpty()) {
            // A row without units gets its own copy of the shared list, because
            // initGoodsDefaultUnitView writes IsSelected into these units for each row. This must
            // run before convertGoodsView reads item.AuxiliaryUnits.
            item.AuxiliaryUnits = CommonUtils.listDeepCopy(mAuxiliaryUnitList);
        }
        // tv_scanty is made visible only for sold-out rows; see convertGoodsView.
        helper.setOnClickListener(R.id.tv_scanty, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.startScantyGoods(item);
                }
            }
        });
        // 处理购买数量和价格
        convertGoodsView(helper, item);
        //不同的商品视图处理
        convertItem(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // A bind without payloads takes the full path into convert; a bind with payloads refreshes
        // only the counter, unit and stock views through convertGoodsView.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Positions outside mData are skipped.
            if (mData != null && position < mData.size()) {
                convertGoodsView(holder, mData.get(position));
            }
        }
    }

    /**
     * 处理商品列表的数据
     *
     * @param helper
     * @param item
     */
    protected void convertGoodsView(BaseViewHolder helper, Goods item) {
        // Rebuilds the counter limits, the unit buttons and the sold-out state from item; it runs
        // on full binds and on payload binds alike.
        PanicBuyGoods panicBuyGoods = isPanicGoods(item);
        //加减购物车视图
        CounterView vCount = helper.getView(R.id.cart_num);
        //批量加减数量
        double batchNumber = panicBuyGoods != null ? panicBuyGoods.MinQuantity : item.BuyLowerLimit;
        //最大加减数量(特价 : 默认单位下剩余特价上限 | 正常购买 ：库存 | 限购 ： 限购数量 | 超卖 ：MaxInt)
        double maxNumber;
        // For offer rows the cap is the smaller of MaxQuantity and the quantity left. For example,
        // MaxQuantity 10, Quantity 50 and BuyQuantity 45 give min(10, 5) = 5.
        if (panicBuyGoods != null) {
            maxNumber = panicBuyGoods.MaxQuantity < panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity ?
                    panicBuyGoods.MaxQuantity : panicBuyGoods.Quantity - panicBuyGoods.BuyQuantity;
        } else if (item.BuyUpperLimit > 0) {
            // The purchase limit is capped by stock only when stock is positive: a limit of 20
            // with Stock 8 gives 8, and with Stock 0 gives 20.
            maxNumber = item.Stock > 0 && item.BuyUpperLimit > item.Stock ? item.Stock : item.BuyUpperLimit;
        } else {
            // With no limit, zero-stock buying raises the cap to Integer.MAX_VALUE; otherwise
            // stock is the cap.
            maxNumber = item.ZeroStockBuy != 0 ? Integer.MAX_VALUE : item.Stock;
        }
        //单位率
        double radix = item.Radix > 0 ? item.Radix : 1.0;
        //商品数量
        double goodsNumber = item.GoodsNumber / radix;
        vCount.setMinValue(0.0);
        vCount.setBatchNumber(batchNumber);
        vCount.setMaxValue(maxNumber);
        vCount.setRadixValue(radix);
        vCount.setUnit(!StringUtils.isEmpty(item.DefaultUnit) ? item.DefaultUnit : item.Unit);
        vCount.setBaseUnit(item.Unit);
        vCount.setAuxiliaryUnits(item.AuxiliaryUnits);
        // Counter changes are written back into item in base units: 3 units at radix 12 set
        // GoodsNumber to 36, and AuxUnit, AuxQty and AuxRate record the chosen unit.
        vCount.setCallback(new IChangeCoutCallback() {
            @Override
            public void changeCount(String unitName, double auxiliaryNumber, double radixValue) {
                item.Radix = radixValue;
                item.AuxUnit = unitName;
                item.AuxQty = auxiliaryNumber;
                item.AuxRate = radixValue;
                item.GoodsNumber = auxiliaryNumber * radixValue;
                // Notifying without a payload rebinds the whole row through convert.
                notifyItemChanged(helper.getAdapterPosition());
            }

            @Override
            public String getUnitPrice(double auxNum, double radixValue) {
                // The price for auxNum units is requested with the total in base units, auxNum *
                // radixValue.
                return getGoodsUnitPrice(item, panicBuyGoods, auxNum * radixValue, radixValue);
            }

            @Override
            public boolean checkCanChange() {
                // This adapter never blocks a count change.
                return true;
            }
        });
        //单位描述显示及点击事件
        String unitPrice = getGoodsUnitPrice(item, panicBuyGoods, item.AuxQty * radix, radix);
        // Line breaks are removed from the price text so the unit description stays on one line.
        helper.setText(R.id.tv_unitPrice, "整" + item.AuxUnit + "：" + unitPrice.replace("\n", ""));
        //单位换算
        FlowLinearlayout vUnitFlow = helper.getView(R.id.layout_unit);
        // The position is captured here, and the unit buttons' click handlers later notify this
        // same value.
        initGoodsDefaultUnitView(helper.getAdapterPosition(), item, vCount, vUnitFlow);

        //如果是辅营单位商品则显示单位描述
        helper.setVisible(R.id.tv_unitPrice, radix > 1.0 && goodsNumber > 0.0);

        //是否售罄,允许零库存购买时不判断售罄状态
        if ((item.Stock <= 0.0 || item.Stock < item.BuyLowerLimit) && item.ZeroStockBuy == 0) {
            // A row is sold out when stock is zero or below, or below the minimum order, and
            // zero-stock buying is off. In that case the shown count is reset to 0, and the
            // counter and unit row are hidden.
            vCount.setCountValue(0.0);
            // When IsScanty is on and the user is not logged in as a supplier, the tv_scanty view
            // replaces the plain out-of-stock label.
            if (productConfig != null && productConfig.IsScanty && !Constants.IS_SUPPLIER_LOGIN) {
                helper.setVisible(R.id.tv_unstock, false);
                helper.setVisible(R.id.tv_scanty, true);
            } else {
                helper.setVisible(R.id.tv_scanty, false);
                helper.setVisible(R.id.tv_unstock, true);
            }
            helper.setVisible(R.id.cart_num, false);
            helper.setVisible(R.id.layout_unit_box, false);
        } else {
            vCount.setCountValue(goodsNumber);
            helper.setVisible(R.id.tv_unstock, false);
            helper.setVisible(R.id.tv_scanty, false);
            helper.setVisible(R.id.cart_num, true);
            // The unit row appears only when the row has units.
            helper.setVisible(R.id.layout_unit_box, item.AuxiliaryUnits != null && !item.AuxiliaryUnits.isEmpty());
        }
    }


    /**
     * 不同的商品视图处理
     *
     * @param helper
     * @param item
     */
    protected abstract void convertItem(BaseViewHolder helper, Goods item);

    /**
     * 获取商品数量
     *
     * @return
     */
    public double getGoodsNumber() {
        // Sums GoodsNumber over all rows in base units, not in the displayed units.
        double goodsNumber = 0D;
        for (Goods goods : getData()) {
            goodsNumber += goods.GoodsNumber;
        }
        return goodsNumber;
    }

    /**
     * 检测商品是否为促销商品
     *
     * @param item
     * @return
     */
    protected PanicBuyGoods isPanicGoods(Goods item) {
        PanicBuyGoods panicBuyGoods = null;
        if (mPanicBuyGoodsList == null || mPanicBuyGoodsList.isEmpty())
            return null;
        for (PanicBuyGoods panicBuy : mPanicBuyGoodsList) {
            // Matches on GoodsId, falling back to Id when GoodsId is 0; the first matching entry
            // wins.
            if (panicBuy.GoodsId == (item.GoodsId != 0 ? item.GoodsId : item.Id)) {
                panicBuyGoods = panicBuy;
                break;
            }
        }
        return panicBuyGoods;
    }


    /**
     * 获取商品单位显示
     *
     * @param goods         商品实体
     * @param count
     * @param radixUnit
     * @param panicBuyGoods 特价商品
     * @return
     */
    protected String getGoodsUnitPrice(Goods goods, PanicBuyGoods panicBuyGoods, double count, double radixUnit) {
        // A non-positive radix falls back to 1. An offer price is scaled by the unit size, so a
        // Price of 2.5 at radix 12 is formatted from 30. Otherwise the listener prices the result
        // of Goods.cloneGoods built from goods and count.
        double radixValue = radixUnit > 0 ? radixUnit : 1.0;
        return panicBuyGoods != null ? "¥" + MoneyUtil.convertMoneyFormat(panicBuyGoods.Price * radixValue)
                : mListener.getGoodsPrice(Goods.cloneGoods(goods, count), radixValue);
    }

    /**
     * 初始化商品默认单位布局
     *
     * @param position
     * @param item
     * @param vCount
     * @param vUnitFlow
     */
    protected void initGoodsDefaultUnitView(int position, Goods item, CounterView vCount, FlowLinearlayout vUnitFlow) {
        if (item == null)
            return;

        // The old buttons are removed first because the layout is reused across rows; a row with
        // no units is left empty.
        vUnitFlow.removeAllViews();
        if (item.AuxiliaryUnits == null || item.AuxiliaryUnits.isEmpty()) {
            return;
        }

        // A unit is selected when its Translated value equals the row's Radix, and the selected
        // unit's name also becomes the counter's unit.
        for (AuxiliaryUnit unit : item.AuxiliaryUnits) {
            // 默认选中默认单位
            unit.IsSelected = unit.Translated == item.Radix;
            TextView vAuxUnit = new TextView(mContext);
            vAuxUnit.setId(CommonUtils.generateViewId());
            // The tag holds the unit id, which the click handler reads back and unboxes to int.
            vAuxUnit.setTag(unit.Id);
            vAuxUnit.setText(unit.Name);
            vAuxUnit.setTextSize(12);
            vAuxUnit.setGravity(Gravity.CENTER);
            vAuxUnit.setSingleLine(true);
            vAuxUnit.setMaxLines(1);
            vAuxUnit.setEllipsize(TextUtils.TruncateAt.END);
            if (unit.IsSelected) {
                vCount.setUnit(unit.Name);
                vAuxUnit.setTextColor(Color.parseColor("#ff4242"));
                vAuxUnit.setBackgroundResource(R.mipmap.ic_button_click_bg);
            } else {
                vAuxUnit.setTextColor(Color.parseColor("#393939"));
                vAuxUnit.setBackgroundResource(R.mipmap.ic_button_bg);
            }
            vAuxUnit.setPadding(5, 5, 5, 5);
            vAuxUnit.setLayoutParams(new LinearLayout.LayoutParams(
                    CommonUtils.dip2px(mContext, 60),
                    CommonUtils.dip2px(mContext, 26)));
            //点击事件
            vAuxUnit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        int selectUnitId = (int) tag;
                        for (AuxiliaryUnit auxiliaryUnit : item.AuxiliaryUnits) {
                            // Only one unit stays selected: the one whose Id matches the tag, and
                            // its name and Translated value become the row's unit and Radix.
                            auxiliaryUnit.IsSelected = auxiliaryUnit.Id == selectUnitId;
                            if (auxiliaryUnit.IsSelected) {
                                item.DefaultUnit = auxiliaryUnit.Name;
                                item.Radix = auxiliaryUnit.Translated;
                                item.AuxUnit = auxiliaryUnit.Name;
                                // The quantity in base units is kept and only re-expressed in the
                                // new unit; for example, 24 base units switched to Translated 6
                                // give AuxQty 4.
                                item.AuxQty = item.GoodsNumber / item.Radix;
                                item.AuxRate = auxiliaryUnit.Translated;
                            }
                        }
                        vCount.setUnit(item.AuxUnit);
                        vCount.setRadixValue(item.Radix);
                        vCount.setAuxiliaryUnits(item.AuxiliaryUnits);
                        // 切换单位验证并处理数量
                        vCount.validateCountValue();
                        // position is the adapter position captured when the row was bound.
                        notifyItemChanged(position);
                    }
                }
            });

            vUnitFlow.addView(vAuxUnit);
        }
    }
}
