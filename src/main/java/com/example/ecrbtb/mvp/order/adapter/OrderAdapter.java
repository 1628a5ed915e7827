/*
 * Binds a checkout list held as one flat sequence of rows: a SupplierInfo header, Goods product
 * rows and a SupplierOrder footer. The view type picked in convert decides both the layout and the
 * cast, so an item whose type disagrees with its class throws ClassCastException. Footers hold the
 * per-supplier state the user edits: typed remarks are written back into the SupplierOrder, and
 * coupon choices arrive through updateSupplierCoupons. The IOrderListener supplies product prices
 * and opens the coupon picker, so it must be set before product rows bind. The other public
 * methods read the footers back in adapter order.
 */
package com.example.ecrbtb.mvp.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.order.bean.OrderCoupon;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each value is registered to a layout in the constructor and compared with getItemType, so
     * the entities must return exactly these numbers.
     */
    public static final int TYPE_ORDER_HEADER = 0;
    public static final int TYPE_ORDER_PRODUCT = 1;
    public static final int TYPE_ORDER_FOOTER = 2;

    private IOrderListener listener;

    /**
     * Mode 2 shows SupplierOrder.Freight in the footer; any other value, including the default 1,
     * shows PayFreight.
     */
    private int mFreightMode = 1;

    public OrderAdapter(Context mContext, List<MultiItemEntity> data) {
        super(data);
        this.mContext = mContext;
        addItemType(TYPE_ORDER_HEADER, R.layout.item_order_header);
        addItemType(TYPE_ORDER_PRODUCT, R.layout.item_order_product);
        addItemType(TYPE_ORDER_FOOTER, R.layout.item_order_footer);
    }

    public void setOrderListener(IOrderListener listener) {
        this.listener = listener;
    }

    public void setFreightMode(int freightMode) {
        this.mFreightMode = freightMode;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_ORDER_HEADER:
                SupplierInfo supplierInfo = (SupplierInfo) item;
                helper.setText(R.id.tv_info, "供应商：" + supplierInfo.SupplierName);
                break;
            case TYPE_ORDER_PRODUCT:
                Goods goods = (Goods) item;
                SquareDraweeView simpleView = helper.getView(R.id.simple_view);
                CommonUtils.setDraweeViewImage(simpleView, goods.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, goods.ProductName);

                // Empty specs and the placeholder values "无" and "-" become blank text; setText
                // still runs so a recycled row never keeps the previous product's spec.
                if (StringUtils.isEmpty(goods.SpecValue) || goods.SpecValue.equals("无") || goods.SpecValue.equals("-")) {
                    helper.setText(R.id.tv_spec, "");
                } else {
                    helper.setText(R.id.tv_spec, goods.SpecValue);
                }

                helper.setText(R.id.tv_price, listener.getGoodsPrice(goods));
                // The formatted GoodsNumber (0 when not positive) is followed by Unit; only when
                // AuxRate is above 1 is a bracketed AuxQty with AuxUnit appended, so AuxRate 1
                // adds nothing.
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(goods.GoodsNumber > 0f ? goods.GoodsNumber : 0) + goods.Unit
                        + (goods.AuxRate > 1 ? "(下单数量：" + MoneyUtil.convertQuantityFormat(goods.AuxQty) + goods.AuxUnit + ")" : ""));

                //商品赠品
                LinearLayout linearLayout = helper.getView(R.id.list_goods_gifts);
                // Recycled rows still hold the gift views of the product they showed before, so
                // the container is emptied before rebuilding.
                linearLayout.removeAllViews();
                if (goods.ProGifts != null && !goods.ProGifts.isEmpty()) {
                    int i = 0;
                    for (ProGift proGift : goods.ProGifts) {
                        TextView tv = new TextView(mContext);
                        tv.setText(proGift.Name + " X" + proGift.Quantity);
                        tv.setTextSize(14);
                        tv.setTextColor(Color.parseColor("#a9a9a9"));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Every gift after the first gets a 10-pixel top margin, so three gifts
                        // get margins 0, 10 and 10.
                        if (i > 0) {
                            params.setMargins(0, 10, 0, 0);
                        }
                        linearLayout.addView(tv, params);
                        i++;
                    }
                    helper.getView(R.id.layout_goods_gifts).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.layout_goods_gifts).setVisibility(View.GONE);
                }

                //商品优惠信息
                if (!TextUtils.isEmpty(goods.Discount)) {
                    helper.setText(R.id.tv_goods_discount, goods.Discount);
                    helper.getView(R.id.layout_goods_discount).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.layout_goods_discount).setVisibility(View.GONE);
                }

                break;
            case TYPE_ORDER_FOOTER:
                final SupplierOrder supplierOrder = (SupplierOrder) item;

                // With mode 2, Freight 8 and PayFreight 0 the row shows 8 formatted; with mode 1
                // it shows 0 formatted.
                double freight = mFreightMode == 2 ? supplierOrder.Freight : supplierOrder.PayFreight;
                helper.setText(R.id.tv_freight, "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(freight));
                EditText etRemarks = helper.getView(R.id.et_remarks);
                // The EditText is recycled across footers, so the watcher stored in its tag by an
                // earlier bind is detached first; otherwise it would keep writing edits, including
                // the setText below, into whichever SupplierOrder sits at the holder's position.
                if (etRemarks.getTag() instanceof TextWatcher) {
                    etRemarks.removeTextChangedListener((TextWatcher) etRemarks.getTag());
                }
                // Setting the stored remark before the new watcher is attached keeps this
                // programmatic text from being written back as an edit.
                helper.setText(R.id.et_remarks, supplierOrder.BuyRemark);
                TextWatcher remarksWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // The footer is looked up by the holder's position at edit time, so the remark
                    // lands on the item the row currently shows.
                    @Override
                    public void afterTextChanged(Editable s) {
                        ((SupplierOrder) mData.get(helper.getAdapterPosition())).BuyRemark = s.toString();
                    }
                };
                etRemarks.addTextChangedListener(remarksWatcher);
                etRemarks.setTag(remarksWatcher);
                helper.setVisible(R.id.layout_freight_amount, false);

                final List<Coupon> coupons = supplierOrder.Coupons;
                helper.setVisible(R.id.linear_coupons_amount, (coupons != null && coupons.size() > 0));
                helper.setText(R.id.tv_coupons, coupons != null && coupons.size() > 0 ? "有优惠券可用" :"暂无可用优惠劵");
                // The listener may be null and the list empty, so opening the picker is guarded;
                // it receives the footer's Unit and this same coupon list object.
                helper.setOnClickListener(R.id.layout_coupons_amount, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (coupons != null && coupons.size() > 0 && listener != null) {
                            listener.openSelectCoupons(supplierOrder.Unit, coupons);
                        }
                    }
                });

                // A missing OrderCoupon, or one whose Coupon is null after deselection, shows
                // "未使用" in grey; a chosen coupon shows its DiscountAmount negated in red.
                if (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null) {
                    ((TextView) helper.getView(R.id.tv_coupons_amount)).setText("-" + "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(supplierOrder.coupon.Coupon.DiscountAmount));
                    helper.setTextColor(R.id.tv_coupons_amount, Color.parseColor("#ff4242"));
                } else {
                    ((TextView) helper.getView(R.id.tv_coupons_amount)).setText("未使用");
                    helper.setTextColor(R.id.tv_coupons_amount, Color.parseColor("#696969"));
                }

                helper.setVisible(R.id.layout_coupons_amount, false);
                break;
            default:
                break;
        }

    }

    /**
     * Applies a toggle of the coupon at position to each footer whose SupplierId appears in the
     * comma-separated unit, then returns the summed DiscountAmount of selected coupons. Null or
     * empty coupons change nothing, skip the refresh and return 0.
     */
    public double updateSupplierCoupons(String unit, int position, List<Coupon> coupons) {
        double discountPrice = 0;
        if (coupons != null && !coupons.isEmpty()) {
            // One OrderCoupon instance is shared by every matching footer; it stays non-null even
            // when nothing is selected, with Coupon null.
            OrderCoupon orderCoupon = new OrderCoupon();

            // At most one coupon stays checked: with A checked, position 0 leaves none selected,
            // position 1 selects only B, and a position outside the list clears them all.
            for (int i = 0; i < coupons.size(); i++) {
                if (i == position) {
                    if (coupons.get(i).IsChecked) {
                        coupons.get(i).IsChecked = false;
                        orderCoupon.Coupon = null;
                    } else {
                        coupons.get(i).IsChecked = true;
                        orderCoupon.Coupon = coupons.get(position);
                    }
                } else {
                    coupons.get(i).IsChecked = false;
                }
            }

            for (MultiItemEntity item : mData) {
                if (item.getItemType() == TYPE_ORDER_FOOTER) {
                    SupplierOrder supplierOrder = (SupplierOrder) item;

                    // The footer's SupplierId, as a string, is tested against the ids split from
                    // unit; matching footers take the shared OrderCoupon and this coupon list.
                    String[] supplierIds = unit.split(",");
                    if (supplierIds != null && supplierIds.length > 0 &&
                            CommonUtils.useArraysBinarySearch(supplierIds, String.valueOf(supplierOrder.SupplierId))) {
                        supplierOrder.coupon = orderCoupon;
                        supplierOrder.Coupons = coupons;
                    }

                    // The sum covers every footer's coupon, matched or not, so footers holding
                    // coupons worth 10 and 5 return 15.
                    if (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null) {
                        discountPrice += supplierOrder.coupon.Coupon.DiscountAmount;
                    }
                }
            }

            notifyDataSetChanged();
        }
        return discountPrice;
    }

    /**
     * Sums PayFreight over all footers regardless of mFreightMode, so 6 and 4 give 10, and
     * refreshes the list.
     */
    public double getAllSupplierFreight() {
        double supplierFreight = 0;
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == TYPE_ORDER_FOOTER) {
                SupplierOrder supplierOrder = (SupplierOrder) item;
                supplierFreight += supplierOrder.PayFreight;
            }
        }
        notifyDataSetChanged();
        return supplierFreight;
    }

    /**
     * Returns a new list each call, empty when there is no data; its elements are the adapter's
     * own footer objects.
     */
    public List<SupplierOrder> getSupplierOrderList() {
        List<SupplierOrder> list = new ArrayList<>();
        if (mData != null && !mData.isEmpty()) {
            for (MultiItemEntity item : mData) {
                if (item.getItemType() == TYPE_ORDER_FOOTER) {
                    list.add((SupplierOrder) item);
                }
            }
        }
        return list;
    }

    /**
     * Joins the Id of each footer's selected coupon with commas and drops the trailing comma, so
     * ids 5 and 9 give "5,9" and no selection gives an empty string.
     */
    public String getSupplierCoupons() {
        StringBuffer couponId = new StringBuffer();
        for (MultiItemEntity item : mData) {
            if (item.getItemType() == TYPE_ORDER_FOOTER) {
                SupplierOrder supplierOrder = (SupplierOrder) item;
                if (supplierOrder.coupon != null && supplierOrder.coupon.Coupon != null) {
                    couponId.append(supplierOrder.coupon.Coupon.Id + ",");
                }
            }
        }

        String couponIds = couponId.toString();
        if (couponIds.endsWith(",")) {
            return couponIds.substring(0, couponIds.length() - 1);
        }
        return couponIds;
    }
}
