/*
 * Shows each product of a delivery as a list row, with editable per-batch send quantities, and
 * checks those quantities before shipping. When a row binds, each selected SendBatch has its
 * BatchCount clamped to the product's unshipped remainder. The minus and plus buttons and the
 * quantity dialog then write straight into that same SendBatch object. So the adapter's data list
 * is the state shared between the row views and the three check methods. Those methods consider
 * only products whose Quantity still exceeds SippingQuantity. The host supplies row prices and
 * handles batch selection through IDeliveryProductListener.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.PurchaseQuantityDialog;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

public class DeliveryProductAdapter extends BaseQuickAdapter<DeliveryProduct, BaseViewHolder> {

    /**
     * Host callback for the row price text and the batch-selection button. convert reads the price
     * from it without a null check, so it must be set before any row binds.
     */
    private IDeliveryProductListener mListener;
    /**
     * The batch button is shown only when this equals 1. It starts at 0, so the button stays
     * hidden until a setter is called.
     */
    private int IsOpenBatchNumber;

    public DeliveryProductAdapter(Context mContext, int layoutResId, List<DeliveryProduct> data) {
        super(layoutResId, data);
        // mContext is the base adapter's field. It is assigned here because convert uses it for
        // image sizing, inflating batch rows and the quantity dialog.
        this.mContext = mContext;
    }

    public void setIsOpenBatchNumber(int isOpenBatchNumber) {
        IsOpenBatchNumber = isOpenBatchNumber;
    }

    public void setOrderItemListener(IDeliveryProductListener listener) {
        this.mListener = listener;
    }

    // 是否选择了批次号发货数量
    public boolean checkSendBatchSelect() {
        // Sums BatchCount across every unfinished product, so a single batch above zero anywhere
        // is enough to return true.
        double sendTotal = 0;
        for (DeliveryProduct product : mData) {
            if (product.Quantity > product.SippingQuantity) {
                if (product.SelectedBatchs != null && !product.SelectedBatchs.isEmpty()) {
                    for (SendBatch batch : product.SelectedBatchs) {
                        sendTotal += batch.BatchCount;
                    }
                }
            }
        }
        return sendTotal > 0;
    }

    // 检查批次号数量是否超出商品采购数量
    public boolean checkSendBatchCount() {
        // Fails on the first unfinished product whose batch total plus already-shipped quantity
        // exceeds its ordered Quantity. Example: Quantity 10, SippingQuantity 4, batches 3 and 4
        // give 7 + 4 = 11 > 10, so the result is false.
        boolean isCheck = true;
        for (DeliveryProduct product : mData) {
            if (product.Quantity > product.SippingQuantity) {
                double sendCount = 0;
                if (product.SelectedBatchs != null && !product.SelectedBatchs.isEmpty()) {
                    for (SendBatch batch : product.SelectedBatchs) {
                        sendCount += batch.BatchCount;
                    }
                }

                if (sendCount + product.SippingQuantity > product.Quantity) {
                    isCheck = false;
                    break;
                }
            }
        }

        return isCheck;
    }

    // 保存每个商品的发货数量
    public boolean setSendBatchCount() {
        // Returns true only when every unfinished product's batches reach at least its remaining
        // quantity. Each such product gets SendCount stored either way, so callers can still
        // submit a partial delivery after a false result.
        boolean isSimple = true;
        for (DeliveryProduct product : mData) {
            if (product.Quantity > product.SippingQuantity) {
                double sendCount = 0;
                if (product.SelectedBatchs != null && !product.SelectedBatchs.isEmpty()) {
                    for (SendBatch batch : product.SelectedBatchs) {
                        sendCount += batch.BatchCount;
                    }
                }
                // The sum is passed through MoneyUtil.formatDouble before it is compared and
                // stored. This runs before the comparison, so SendCount and the check use the same
                // value.
                sendCount = MoneyUtil.formatDouble(sendCount);
                // Example: Quantity 10, SippingQuantity 4, batches 3 and 2 give 5 + 4 = 9 < 10.
                // The flag turns false, but SendCount is still set to 5.
                if (sendCount + product.SippingQuantity < product.Quantity) {
                    if (isSimple) {
                        isSimple = false;
                    }
                }
                product.SendCount = sendCount;
            }
        }
        return isSimple;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeliveryProduct item) {
        SquareDraweeView simpleView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(simpleView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, !StringUtils.isEmpty(item.Name) ? item.Name : item.ProductName);
        // The price comes from the host listener. The gift marker is appended after it and styled
        // separately below.
        String price = mListener.getDeliveryProductPrice(item);
        SpannableString formatPrice = new SpannableString(price + (item.IsGift == 1 ? "(赠品)" : ""));
        // The span covers only the price characters, so the gift suffix can take its own color in
        // the next span.
        formatPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item.IsGift == 1) {
            formatPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), price.length(), formatPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_price, formatPrice);
        // Blank spec text, and the placeholder values "无", "-" and "null", all display as empty.
        helper.setText(R.id.tv_spec, !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null") ? item.SpecValue : "");
        // A negative Quantity is shown as 0. The order-unit quantity in parentheses is added only
        // when AuxRate is above 1.
        helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(item.Quantity > 0 ? item.Quantity : 0) + item.Unit + (item.AuxRate > 1 ? ("(下单数量：" + MoneyUtil.convertQuantityFormat(item.AuxQty) + item.AuxUnit + ")") : ""));
        helper.setText(R.id.tv_sipping, "(已发:" + item.SippingQuantity + ")");
        helper.setVisible(R.id.tv_sipping, (item.SippingQuantity > 0));

        if (IsOpenBatchNumber != 1) { // 启用批次号时才显示选择批次号按钮
            helper.setVisible(R.id.btn_selectbatch, false);
        } else {
            helper.setVisible(R.id.btn_selectbatch, true);
        }
        final LinearLayout batchLayout = helper.getView(R.id.layout_selectbatch);
        // Rows are recycled, so the batch views inflated for a previous item must be removed
        // before adding this item's batches.
        batchLayout.removeAllViews();
        if (item.SelectedBatchs != null && !item.SelectedBatchs.isEmpty()) {
            for (final SendBatch selectBatch : item.SelectedBatchs) {
                // Selected batches belonging to a different GoodsId are skipped and get no row.
                if (item.GoodsId != selectBatch.GoodsId) continue;
                View batchView = LayoutInflater.from(mContext).inflate(R.layout.item_order_delivery_product_batch, null);
                TextView mTvBatchCode = (TextView) batchView.findViewById(R.id.tv_batch_code);
                TextView mTvBatchStock = (TextView) batchView.findViewById(R.id.tv_batch_stock);
                TextView mTvComplete = (TextView) batchView.findViewById(R.id.tv_complete);
                LinearLayout mLayoutCount = (LinearLayout) batchView.findViewById(R.id.layout_batch_number);
                final ImageButton mBtnCountMinus = (ImageButton) batchView.findViewById(R.id.btn_count_minus);
                final EditText mEtCount = (EditText) batchView.findViewById(R.id.et_count);
                final ImageButton mBtnCountAdd = (ImageButton) batchView.findViewById(R.id.btn_count_add);
                final TextView mTvNumberTip = (TextView) batchView.findViewById(R.id.tv_number_tip);

                mTvBatchCode.setText(selectBatch.BatchNumber);
                mTvBatchStock.setText("库存：" + MoneyUtil.convertQuantityFormat(selectBatch.Stock));

                // surplus is how much is still unshipped. When it is positive, the batch count is
                // cut down to it: with surplus 6 and BatchCount 8, BatchCount becomes 6. When
                // surplus is 0 or less, BatchCount is left unchanged.
                double surplus = item.Quantity - item.SippingQuantity;
                selectBatch.BatchCount = (surplus > 0 && (surplus < selectBatch.BatchCount)) ? surplus : selectBatch.BatchCount;

                // The upper limit is the smaller of surplus and the batch Stock, but only while
                // surplus is positive; otherwise Stock alone is the limit. Example: surplus 6 with
                // Stock 20 gives 6, and with Stock 3 gives 3.
                double max = (surplus > 0 && (surplus < selectBatch.Stock)) ? surplus : selectBatch.Stock;
                final double maxValue = max;
                // 一次最少加减多少数量
                final double radix = item.AuxRate > 0 ? item.AuxRate : 1;

                // Subtracts one step and floors at 0. Example: with a step of 12, a count of 5
                // drops to 0 rather than -7. The result is written back into the shared SendBatch
                // that the check methods read.
                mBtnCountMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((selectBatch.BatchCount - radix) <= 0) {
                            selectBatch.BatchCount = 0;
                        } else {
                            selectBatch.BatchCount -= radix;
                        }
                        mEtCount.setText(MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                        checkCountBtn(mBtnCountMinus, mBtnCountAdd, maxValue, radix, selectBatch.BatchCount);
                    }
                });

                // Adds one step and caps at maxValue. Example: with a step of 12 and a max of 30,
                // a count of 24 becomes 30, not 36.
                mBtnCountAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((selectBatch.BatchCount + radix) >= maxValue) {
                            selectBatch.BatchCount = maxValue;
                        } else {
                            selectBatch.BatchCount += radix;
                        }
                        mEtCount.setText(MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                        checkCountBtn(mBtnCountMinus, mBtnCountAdd, maxValue, radix, selectBatch.BatchCount);
                    }
                });

                // Tapping the count opens a dialog bounded by 0 and maxValue, stepped by radix,
                // and seeded with the current count.
                mEtCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PurchaseQuantityDialog dialog = new PurchaseQuantityDialog(mContext, null);
                        dialog.setOnConfirmListener(new PurchaseQuantityDialog.OnConfirmListener() {
                            @Override
                            public void onConfirmListener(String price, double count, double radix) {
                                // The field, text and buttons are refreshed only when the
                                // confirmed count differs from the current one.
                                if (selectBatch.BatchCount != count) { // 数值改变重新初始化
                                    selectBatch.BatchCount = count;
                                    mEtCount.setText(MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                                    checkCountBtn(mBtnCountMinus, mBtnCountAdd, maxValue, radix, selectBatch.BatchCount);
                                }
                            }

                            @Override
                            public String onGetUnitPrice(double count, double radix) {
                                // The dialog is given no unit price here; it is used only to enter
                                // a quantity.
                                return null;
                            }
                        });
                        dialog.setMinValue(0);
                        dialog.setBatchNumber(0);
                        dialog.setMaxValue(maxValue);
                        dialog.setRadixValue(radix);
                        dialog.setCountValue(selectBatch.BatchCount);
                        dialog.setAuxiliaryUnits(null);
                        dialog.setUnit(item.AuxUnit);
                        dialog.setBaseUnit(item.Unit);
                        dialog.setType("发货");
                        dialog.show();
                    }
                });

                mEtCount.setText(MoneyUtil.convertQuantityFormat(selectBatch.BatchCount));
                // Sets the initial text and button icons before the row is attached, using the
                // count already clamped above.
                checkCountBtn(mBtnCountMinus, mBtnCountAdd, max, radix, selectBatch.BatchCount);

                // 当前商品是否已发完
                if (surplus > 0) {
                    mTvComplete.setVisibility(View.GONE);
                    mLayoutCount.setVisibility(View.VISIBLE);
                } else {
                    mTvComplete.setVisibility(View.VISIBLE);
                    mLayoutCount.setVisibility(View.GONE);
                }
                batchLayout.addView(batchView);

                // The multiple-of hint is shown only for products with AuxRate above 1, matching
                // the step used by the buttons.
                mTvNumberTip.setText("发货数量必须是" + MoneyUtil.doubleTrans(item.AuxRate) + "的倍数");
                mTvNumberTip.setVisibility(item.AuxRate > 1 ? View.VISIBLE : View.GONE);
            }
            // The button text tells apart choosing batches for the first time from choosing them
            // again.
            helper.setText(R.id.btn_selectbatch, "重选批次号");
            batchLayout.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.btn_selectbatch, "选择批次号");
            batchLayout.setVisibility(View.GONE);
        }
        helper.setOnClickListener(R.id.btn_selectbatch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectBatch(item);
                }
            }
        });
    }

    /**
     * Decides both icons from value alone: minus is disabled at 0 or below, and plus at max or
     * above. Only the images change; the click handlers still run and do their own clamping.
     */
    private void checkCountBtn(ImageButton mBtnCountMin, ImageButton mBtnCountMax, double max, double min, double value) {
        if (value <= 0) {
            mBtnCountMin.setImageResource(R.drawable.btn_minu_disable);
        } else {
            mBtnCountMin.setImageResource(R.drawable.btn_minu_normal);
        }

        if (value >= max) {
            mBtnCountMax.setImageResource(R.drawable.btn_add_disable);
        } else {
            mBtnCountMax.setImageResource(R.drawable.btn_add_normal);
        }
    }
}
