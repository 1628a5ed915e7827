/*
 * Shows a shopping cart as one flat list in which each seller header row is followed by the
 * product rows that belong to it. Binding works in two layers: convert sets the fixed content and
 * click listeners of a fully rebound row and then calls convertItem. A refresh that carries a
 * payload reruns only convertItem, which updates checkboxes, prices, counters, gifts and
 * discounts. Selection is stored in the IsChecked flags of the Seller and Product objects, and the
 * query methods walk mData to work out seller checkboxes, totals and the selected list from those
 * flags. Prices, coupons, gifts, discounts and quantity changes come from or are reported to the
 * IShopListener, which has to be set before rows are bound.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    //商家
    public static final int TYPE_SHOPPING_SELLER = 0;
    //商品详情
    public static final int TYPE_SHOPPING_CONTENT = 1;

    /**
     * Receives user actions and supplies computed prices and promotions. convertItem calls several
     * of its methods without a null check, so it must be set before the first bind; the click
     * handlers do tolerate it being null.
     */
    private IShopListener mListener;

    /**
     * Registers one layout per view type. The item type each entity reports selects both the
     * layout and the switch branch, and each branch casts the item to Seller or Product to match.
     */
    public ShoppingAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_SHOPPING_SELLER, R.layout.item_shopping_seller);
        addItemType(TYPE_SHOPPING_CONTENT, R.layout.item_shopping_content);
    }

    public void setOnShopListener(IShopListener listener) {
        this.mListener = listener;
    }

    /**
     * Full bind: sets the parts of a row that do not change with selection or quantity, attaches
     * click listeners that capture this row's item, then hands over to convertItem for the parts
     * that do change.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_SHOPPING_SELLER: {
                Seller seller = (Seller) item;
                int position = helper.getAdapterPosition();
                // The separator above a seller header is hidden only for the first row, so the
                // list does not start with a divider.
                if (position == 0) {
                    helper.setVisible(R.id.seller_divide, false);
                } else {
                    helper.setVisible(R.id.seller_divide, true);
                }
                // Sellers with SettleType 1 are labelled with the current site's name plus a fixed
                // suffix; when there is no site or its name is empty, the seller's own name is
                // used in its place.
                if (seller.SettleType == 1) {
                    WebSite webSite = MyApplication.getInstance().getWebSite();
                    String siteName = "";
                    if (webSite != null && !TextUtils.isEmpty(webSite.SiteName)) {
                        siteName = webSite.SiteName;
                    } else {
                        siteName = seller.Name;
                    }
                    helper.setText(R.id.seller_check, siteName + " - " + "自营");
                } else {
                    helper.setText(R.id.seller_check, seller.Name);
                }
                helper.setOnClickListener(R.id.seller_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The seller flag is flipped first so that its new value can be copied to
                        // the products below.
                        seller.IsChecked = !seller.IsChecked;

                        // The position is read again at click time instead of being captured at
                        // bind time, because rows may have moved since the bind.
                        int updatePosition = helper.getAdapterPosition();
                        // Assumes the seller's products follow its header directly and without
                        // gaps. For example, with the header at 3 and two matching products, rows
                        // 4 and 5 are visited.
                        int updateLength = getSellerProductCount(seller);
                        for (int i = updatePosition + 1; i <= updatePosition + updateLength; i++) {
                            MultiItemEntity multiItemEntity = mData.get(i);
                            if (multiItemEntity.getItemType() == TYPE_SHOPPING_CONTENT) {
                                Product product = (Product) multiItemEntity;
                                // Only purchasable products follow the seller's state: Shelved not
                                // 0, purchase permission, and stock above zero and at least
                                // MinQuantity, or zero-stock buying on. Other products keep their
                                // own flag.
                                if (product.Shelved != 0 && product.PurchasePower &&
                                        ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                                || product.ZeroStockBuy == 1)) {
                                    product.IsChecked = seller.IsChecked;
                                }
                            }
                        }

                        // Tells the listener the new seller state so that it can react, for
                        // example in a page-wide select-all control.
                        if (mListener != null) {
                            mListener.checkAllSelected(seller.IsChecked);
                        }
                        // Refreshes the header plus its products (updateLength + 1 rows) with the
                        // "Checked" payload. Only convertItem reruns, so the checkboxes redraw
                        // without reloading images or replacing listeners.
                        notifyItemRangeChanged(updatePosition, updateLength + 1, "Checked");
                    }
                });
                break;
            }
            case TYPE_SHOPPING_CONTENT: {
                Product product = (Product) item;
                int position = helper.getAdapterPosition();
                // The image is requested as a 70 dp square, converted to pixels for the current
                // screen density.
                SquareDraweeView simpleView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(simpleView, product.DefaultPic,
                        CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

                // DiscountType 2 adds a four-character prefix to the name. The whole name is
                // coloured first and then characters 0–4 are recoloured, which depends on the
                // prefix being exactly four characters long.
                String goodname = "";
                goodname = (product.DiscountType == 2 ? "[特价]" : "") +  //特价
                        (!StringUtils.isEmpty(product.ProductName) ? product.ProductName : "");
                SpannableString productNameSpan = new SpannableString(goodname);
                productNameSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)),
                        0, goodname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.DiscountType == 2) {
                    productNameSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red)),
                            0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_name, productNameSpan);
                String standardvalue = "";
                // An empty spec and each of the placeholder strings tested here all display as a
                // blank spec line.
                if (!StringUtils.isEmpty(product.SpecValue) &&
                        !product.SpecValue.equals("无") &&
                        !product.SpecValue.equals("-") &&
                        !product.SpecValue.equals("null")) {
                    standardvalue = product.SpecValue;
                }
                helper.setText(R.id.tv_spec, standardvalue);
                // The divider under a product is hidden when it is the last row or the next row is
                // a seller header, so separators appear only between products of the same seller.
                if (position == getItemCount() - 1 || (position < getItemCount() - 1
                        && mData.get(position + 1).getItemType() == TYPE_SHOPPING_SELLER)) {
                    helper.setVisible(R.id.item_divide, false);
                } else {
                    helper.setVisible(R.id.item_divide, true);
                }
                // Deletion is left to the listener; the list itself changes only when
                // deleteCartProduct is called.
                helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.deleteShoppingCart(product);
                        }
                    }
                });
                helper.setOnClickListener(R.id.cb_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on the checkbox of a product that cannot be bought are ignored.
                        // Otherwise the flag flips and the listener is told the new state so it
                        // can update the seller checkbox and totals.
                        if (product.Shelved != 0
                                && product.PurchasePower
                                && ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                || product.ZeroStockBuy == 1)) {
                            product.IsChecked = !product.IsChecked;
                            if (mListener != null) {
                                mListener.checkSelected(product, product.IsChecked);
                            }
                        }
                    }
                });
                // Both the image and the name open the detail screen for the same product.
                helper.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.startDetailActivity(product);
                        }
                    }
                });
                helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.startDetailActivity(product);
                        }
                    }
                });
                break;
            }
        }
        // Runs on every full bind so that the dynamic parts are drawn the same way on full and
        // partial refreshes.
        convertItem(helper, item);
    }

    /**
     * Any payload, such as "Checked" or "CartCount", triggers a partial refresh. A null or empty
     * payload list falls back to the normal bind, which calls convert.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, positions);
        } else {
            // Positions outside mData are skipped instead of being bound.
            if (mData != null && positions < mData.size()) {
                //使用局部刷新
                MultiItemEntity item = mData.get(positions);
                convertItem(holder, item);
            }
        }
    }

    /**
     * Draws everything that depends on selection, quantity and promotions. It is also the only
     * step run for payload refreshes, so every dynamic view has to be set here rather than left
     * from an earlier full bind.
     */
    private void convertItem(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_SHOPPING_SELLER: {
                Seller seller = (Seller) item;
                if (seller.IsChecked) {
                    ((CheckBox) helper.getView(R.id.seller_check)).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(R.id.seller_check)).setChecked(false);
                }
                // Coupons are fetched again on every bind. The label appears only for a non-empty
                // list, and its click listener captures the same list, so a tap does nothing when
                // that list was empty.
                List<?> sellerCoupons = mListener.getSellerCoupons(seller);

                if (sellerCoupons != null && !sellerCoupons.isEmpty()) {
                    helper.setVisible(R.id.tv_coupon, true);
                } else {
                    helper.setVisible(R.id.tv_coupon, false);
                }
                helper.setOnClickListener(R.id.tv_coupon, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null
                                && sellerCoupons != null
                                && !sellerCoupons.isEmpty()) {
                            mListener.receiveCoupons(seller);
                        }
                    }
                });
                break;
            }
            case TYPE_SHOPPING_CONTENT: {
                Product product = (Product) item;
                if (product.IsChecked) {
                    ((CheckBox) helper.getView(R.id.cb_check)).setChecked(true);
                } else {
                    ((CheckBox) helper.getView(R.id.cb_check)).setChecked(false);
                }

                // The price and price-rule texts are cached on the product; with no listener, the
                // strings stored by an earlier bind are shown.
                if (mListener != null) {
                    product.priceStr = mListener.getProductPrice(product);
                    product.priceRuleStr = mListener.getProductPriceRules(product);
                }
                helper.setText(R.id.tv_price, product.priceStr);
                // The price-rule row is hidden whenever the rule text is null or empty.
                helper.setVisible(R.id.pr_layout, !TextUtils.isEmpty(product.priceRuleStr));
                helper.setText(R.id.tv_PriceRules, product.priceRuleStr);

                CounterView counterView = helper.getView(R.id.cart_num);

                // The lower limit is also used as the counter's batch step. With a positive
                // BuyUpperLimit, the limit is capped by positive stock: limit 50 with stock 20
                // gives 20, and limit 50 with stock 0 gives 50. With no upper limit, zero-stock
                // buying on a non-special-price item allows Integer.MAX_VALUE; otherwise the stock
                // is the limit.
                double minValue = product.BuyLowerLimit;
                double maxValue = 0d;
                if (product.BuyUpperLimit > 0) {
                    if (product.Stock > 0 && product.BuyUpperLimit > product.Stock) {
                        maxValue = product.Stock;
                    } else {
                        maxValue = product.BuyUpperLimit;
                    }
                } else {
                    if (product.ZeroStockBuy == 1 && product.DiscountType != 2) {
                        maxValue = Integer.MAX_VALUE;
                    } else {
                        maxValue = product.Stock;
                    }
                }
                counterView.setMinValue(minValue);
                counterView.setBatchNumber(minValue);
                counterView.setUnit(product.AuxUnit);
                counterView.setBaseUnit(product.Unit);
                counterView.setMaxValue(maxValue);
                // The counter uses AuxRate as its step rate when that is positive, and Radix
                // otherwise.
                counterView.setRadixValue(product.AuxRate > 0 ? product.AuxRate : product.Radix);
                counterView.setAuxiliaryUnits(product.AuxiliaryUnits);
                counterView.setCallback(new IChangeCoutCallback() {
                    @Override
                    public boolean checkCanChange() {
                        return true;
                    }

                    @Override
                    public void changeCount(String unit, double value, double radix) {
                        product.Radix = radix;
                        product.AuxUnit = unit;
                        product.AuxQty = value;
                        product.AuxRate = radix;
                        product.ProductNum = value * radix;
                        if (mListener != null) {
                            mListener.changeProductNum(product);
                        }
                    }

                    @Override
                    public String getUnitPrice(double value, double currentRadix) {
                        Product tempProduct = cloneProduct(product, value);
                        return mListener.getProductPrice(tempProduct);
                    }
                });
                // A product is shown as unavailable when it is off shelf (Shelved other than 1),
                // lacks purchase permission, or has stock at or below zero or below MinQuantity
                // while zero-stock buying is off. Its counter is hidden and reset to 1, its
                // checkbox hidden and its texts greyed.
                if (product.Shelved != 1 || !product.PurchasePower
                        || ((product.Stock <= 0 || product.Stock < product.MinQuantity)
                        && product.ZeroStockBuy == 0)) {
                    counterView.setVisibility(View.GONE);
                    counterView.setCountValue(1);
                    helper.setVisible(R.id.cb_check, false);
                    helper.setVisible(R.id.tv_invalid, true);
                    helper.setVisible(R.id.ic_invalid, true);
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
                    // The label gives the first failing reason, checked in this order: off shelf,
                    // then no permission, then out of stock.
                    if (product.Shelved != 1) {
                        helper.setText(R.id.tv_invalid, "已下架");
                    } else {
                        if (!product.PurchasePower) {
                            helper.setText(R.id.tv_invalid, "无权限");
                        } else {
                            helper.setText(R.id.tv_invalid, "无货");
                        }
                    }
                    helper.setVisible(R.id.tv_auxUnit, false);
                } else {
                    counterView.setVisibility(View.VISIBLE);
                    //初始化有效值
                    double vilidateValue = 0;
                    // The stored quantity is in auxiliary units when AuxRate is positive and in
                    // base units otherwise. If the counter returns a different value for it, the
                    // product is updated to match; for example, AuxRate 6 with a returned 2 gives
                    // AuxQty 2 and ProductNum 12.
                    double oldValue = product.AuxRate > 0 ? product.AuxQty : product.ProductNum;
                    vilidateValue = counterView.setVilidateValue(oldValue);
                    if (vilidateValue != oldValue) {
                        product.AuxQty = vilidateValue;
                        product.ProductNum = product.AuxRate > 0 ? vilidateValue * product.AuxRate : vilidateValue;
                    }
                    helper.setVisible(R.id.cb_check, true);
                    helper.setVisible(R.id.tv_invalid, false);
                    helper.setVisible(R.id.ic_invalid, false);
                    helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_red));
                    helper.setVisible(R.id.tv_auxUnit, true);
                }
                // The unit label is AuxUnit alone. When AuxRate is above 1, the base-unit quantity
                // and Unit follow in brackets.
                SpannableString auxUnitSpan = new SpannableString(product.AuxUnit
                        + (product.AuxRate > 1 ?
                        "[" + MoneyUtil.convertQuantityFormat(product.ProductNum) + product.Unit + "]" : ""));
                // The whole label is 14 dp. The bracketed tail, which starts right after AuxUnit,
                // is then overridden to 12 dp.
                auxUnitSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, auxUnitSpan.length()
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.AuxRate > 1) {
                    auxUnitSpan.setSpan(new AbsoluteSizeSpan(12, true), product.AuxUnit.length(), auxUnitSpan.length()
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_auxUnit, auxUnitSpan);

                //添加赠品
                List<Gift> gifts = mListener.getProductGifts(product);
                // The gift area is shown only when the listener returns at least one gift.
                helper.setVisible(R.id.gift_layout, gifts != null && !gifts.isEmpty());
                LinearLayout gift_layout = helper.getView(R.id.gift_layout);
                // Old gift lines are cleared first; otherwise recycled views and repeated partial
                // refreshes would keep adding lines to earlier ones.
                gift_layout.removeAllViews();
                if (gifts != null && !gifts.isEmpty()) {
                    for (Gift gift : gifts) {
                        // Each line begins with a four-character tag. For a buyable product the
                        // tag and the rest get separate colours, split at index 4; for any other
                        // product the whole line is grey.
                        String giftText = String.format("[赠品]%1$s", gift.Name + " X" + gift.Quantity);
                        SpannableString giftSpan = new SpannableString(giftText);
                        giftSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, giftText.length()
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (product.Shelved == 1 && product.PurchasePower
                                && ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                || product.ZeroStockBuy != 0)) {
                            giftSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)),
                                    4, giftText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            giftSpan.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)),
                                    0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            giftSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray)),
                                    0, giftText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        TextView giftView = new TextView(mContext);
                        giftView.setText(giftSpan);
                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                        // These margins are raw pixels, because LayoutParams margins are not
                        // converted from dp.
                        layoutParams.setMargins(0, 10, 0, 10);
                        gift_layout.addView(giftView, layoutParams);
                    }
                }

                //添加优惠
                product.discountList = mListener.getProductDiscounts(product);
                // Discount rows are cleared for the same reason as gift rows. The list is stored
                // on the product, and special-price items (DiscountType 2) show no discounts at
                // all.
                LinearLayout discount_layout = helper.getView(R.id.discount_layout);
                discount_layout.removeAllViews();
                if (product.DiscountType != 2 && product.discountList != null && !product.discountList.isEmpty()) {
                    helper.setVisible(R.id.discount_layout, true);
                    for (Discount discount : product.discountList) {
                        View divideLine = new View(mContext);
                        divideLine.setBackgroundColor(mContext.getResources().getColor(R.color.divide_gray_color));
                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        layoutParams.setMargins(0, 0, 0, 10);
                        discount_layout.addView(divideLine, layoutParams);

                        List<String> discountStrings = mListener.calculateDiscount(product, discount);
                        if (discountStrings != null) {
                            for (String discountString : discountStrings
                                    ) {
                                String discountText = "▪" + discountString;
                                SpannableString discountSpan = new SpannableString(discountText);
                                discountSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, discountText.length()
                                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                                        0, discountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The bullet at index 0 gets its own colour on top of the base
                                // colour set just before.
                                discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),
                                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Matches either a number starting with a non-zero digit,
                                // optionally followed by a decimal point and more digits, or "0."
                                // followed by digits ending in a non-zero digit. In "▪10 off 0.5"
                                // it finds 10 and 0.5, and both are recoloured.
                                String pattern = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])";

                                Pattern pattern1 = Pattern.compile(pattern);
                                Matcher matcher1 = pattern1.matcher(discountText);
                                int start = 0;
                                int end = 0;
                                while (matcher1.find()) {
                                    //textView的设置查找指定文本内容
                                    String nums = matcher1.group(); //通过下标0截取正确起始位置
                                    // Searching from the previous end keeps repeated numbers
                                    // apart. In "▪10 off 10" the first 10 spans 1–3, and the
                                    // second is searched for from index 3 and spans 8–10.
                                    start = discountText.indexOf(nums, end);
                                    end = start + nums.length();
                                    discountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), start, end,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                TextView discountView = new TextView(mContext);
                                discountView.setText(discountSpan);
                                LinearLayout.LayoutParams layoutParams2 =
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams2.setMargins(0, 10, 0, 10);
                                discount_layout.addView(discountView, layoutParams2);
                            }
                        }
                    }
                } else {
                    helper.setVisible(R.id.discount_layout, false);
                }
                break;
            }
        }
    }

    /**
     * Replaces the product at the row found by logId and refreshes only that row with the
     * "CartCount" payload; a product not in the list is ignored.
     */
    public void updateCartProductChanged(Product product) {
        int position = getPositionByProduct(product);
        if (position > -1 && position < getItemCount()) {
            getData().set(position, product);
            notifyItemChanged(position, "CartCount");
        }
    }

    /**
     * The product is removed first so that the seller count below no longer includes it. If its
     * seller then has no products, the header goes too; otherwise the seller checkbox is
     * recomputed, since the deleted line may have been the only unchecked one.
     */
    public void deleteCartProduct(Product product) {
        //删除商品
        int productPosition = getPositionByProduct(product);
        if (productPosition >= 0 && productPosition < getItemCount()) {
            remove(productPosition);
        }

        //检查该商品的店家是否有商品，如果没有则直接移除
        int sellerPosition = getSellerPositionByProduct(product);
        if (sellerPosition > -1) {
            if (getSellerProductCount(product.seller) <= 0
                    || getItemViewType(sellerPosition) != TYPE_SHOPPING_SELLER) {
                remove(sellerPosition);
            } else {
                //检查店家下商品是否全选
                Seller seller = (Seller) getItem(sellerPosition);
                boolean isSellerCheckedAll = isSellerCheckedAll(seller);
                if (seller.IsChecked != isSellerCheckedAll) {
                    seller.IsChecked = isSellerCheckedAll;
                    notifyItemChanged(sellerPosition, "Checked");
                }
            }
        }
    }

    /**
     * Returns every product row in list order, whether or not it is available or selected.
     */
    public List<Product> getAllCartProducts() {
        List<Product> products = new ArrayList<>();
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == ShoppingAdapter.TYPE_SHOPPING_CONTENT) {
                products.add((Product) item);
            }
        }
        return products;
    }

    /**
     * A product belongs to a seller when its SupplierId equals the seller's Id, or when both that
     * seller and the product's seller have SettleType 1, so all such products fall under one
     * header. getSellerPositionByProduct and isSellerCheckedAll use the same rule.
     */
    public int getSellerProductCount(Seller seller) {
        int count = 0;
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == ShoppingAdapter.TYPE_SHOPPING_CONTENT &&
                    (((Product) item).SupplierId == seller.Id ||
                            (((Product) item).seller != null &&
                                    seller.SettleType == 1 && ((Product) item).seller.SettleType == 1))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first header that matches the product by the rule used in getSellerProductCount,
     * or -1 when none does.
     */
    public int getSellerPositionByProduct(Product product) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getItemType() == TYPE_SHOPPING_SELLER
                    && (((Seller) getItem(i)).Id == product.SupplierId ||
                    (product.seller != null && ((Seller) getItem(i)).SettleType == 1 &&
                            product.seller.SettleType == 1))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows are matched by logId rather than by object identity, so an updated copy of a product
     * still finds its row; -1 means not found.
     */
    public int getPositionByProduct(Product product) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getItemType() == TYPE_SHOPPING_CONTENT
                    && ((Product) getItem(i)).logId == product.logId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checking a product sets the seller only when every purchasable product is now checked, while
     * unchecking always clears a checked seller. The header is refreshed only when its flag really
     * changed.
     */
    public void checkSellerSelected(Product product) {
        int sellerPosition = getSellerPositionByProduct(product);
        if (sellerPosition > -1) {
            //检查单个店家下商品是否全选
            Seller seller = (Seller) getItem(sellerPosition);
            boolean isSellerCheckedAll = false;
            boolean isChanged = false;
            if (product.IsChecked) {
                isSellerCheckedAll = isSellerCheckedAll(seller);
                if (isSellerCheckedAll) {
                    seller.IsChecked = true;
                    isChanged = true;
                }
            } else {
                if (seller.IsChecked) {
                    seller.IsChecked = false;
                    isChanged = true;
                }
            }
            if (isChanged) {
                notifyItemChanged(sellerPosition, "Checked");
            }
        }
    }

    /**
     * Only purchasable products are compared, so unavailable ones never keep the seller unchecked;
     * a seller with no purchasable products counts as fully checked.
     */
    public boolean isSellerCheckedAll(Seller seller) {
        boolean isSellerCheckedAll = true;
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == ShoppingAdapter.TYPE_SHOPPING_CONTENT &&
                    (((Product) item).SupplierId == seller.Id ||
                            (((Product) item).seller != null &&
                                    seller.SettleType == 1 && ((Product) item).seller.SettleType == 1))) {
                Product product = (Product) item;
                if (product.Shelved != 0 && product.PurchasePower &&
                        ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                || product.ZeroStockBuy == 1)) {
                    if (!product.IsChecked) {
                        isSellerCheckedAll = false;
                        break;
                    }
                }
            }
        }
        return isSellerCheckedAll;
    }

    /**
     * Every seller is set, but only purchasable products are; a single "Checked" refresh then
     * redraws all rows.
     */
    public void setAllSelected(boolean isChecked) {
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == TYPE_SHOPPING_SELLER) {
                Seller seller = (Seller) item;
                seller.IsChecked = isChecked;
            } else if (item.getItemType() == TYPE_SHOPPING_CONTENT) {
                Product product = (Product) item;
                if (product.Shelved != 0 && product.PurchasePower &&
                        ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                || product.ZeroStockBuy == 1)) {
                    product.IsChecked = isChecked;
                }
            }
        }
        notifyItemRangeChanged(0, getItemCount(), "Checked");
    }

    //获取已经选择的商品总件数
    public double getSelectedNum() {
        // Adds the base-unit quantities of checked, purchasable products, so checked lines of 36
        // and 5 give 41.
        double selectedNum = 0;
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == ShoppingAdapter.TYPE_SHOPPING_CONTENT) {
                Product product = (Product) item;
                if (product.Shelved != 0 && product.PurchasePower &&
                        ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                || product.ZeroStockBuy == 1)) {
                    if (product.IsChecked) {
                        selectedNum += product.ProductNum;
                    }
                }
            }
        }
        return selectedNum;
    }

    //获取已经选择的数据
    public List<Product> getSelectedData() {
        // Uses the same filter as getSelectedNum and returns the products themselves in list
        // order.
        List<Product> selectedData = new ArrayList<>();
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == ShoppingAdapter.TYPE_SHOPPING_CONTENT) {
                Product product = (Product) item;
                if (product.Shelved != 0 && product.PurchasePower &&
                        ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                || product.ZeroStockBuy == 1)) {
                    if (product.IsChecked) {
                        selectedData.add(product);
                    }
                }
            }
        }
        return selectedData;
    }

    //获取可以购买的商品总数
    public int getCartNum() {
        // Counts purchasable product rows whether they are checked or not.
        int selectedNum = 0;
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == ShoppingAdapter.TYPE_SHOPPING_CONTENT) {
                Product product = (Product) item;
                if (product.Shelved != 0 && product.PurchasePower &&
                        ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                || product.ZeroStockBuy == 1)) {
                    selectedNum++;
                }
            }
        }
        return selectedNum;
    }

    /**
     * Stops at the first unchecked purchasable product, and returns true for a cart that has no
     * purchasable products.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == ShoppingAdapter.TYPE_SHOPPING_CONTENT) {
                Product product = (Product) item;
                if (product.Shelved != 0 && product.PurchasePower &&
                        ((product.Stock > 0 && product.Stock >= product.MinQuantity)
                                || product.ZeroStockBuy == 1)) {
                    if (!product.IsChecked) {
                        isAllSelected = false;
                        return isAllSelected;
                    }
                }
            }
        }
        return isAllSelected;
    }

    /**
     * Returns null for a null product. The copy gets the previewed quantity and the original's
     * PriceRule reference, and is used only to ask the listener for a price.
     */
    private Product cloneProduct(Product oldProduct, double productNum) {
        Product tempProduct = null;
        if (oldProduct != null) {
            tempProduct = (Product) oldProduct.clone();
            tempProduct.ProductNum = productNum;
            tempProduct.PriceRule = oldProduct.PriceRule;
        }
        return tempProduct;
    }
}
