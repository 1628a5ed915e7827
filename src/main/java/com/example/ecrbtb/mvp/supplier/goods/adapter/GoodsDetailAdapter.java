/*
 * Binds one row per goods specification, showing the spec value, bar code, stock with its unit and
 * retail price. It then rebuilds a price block inside layout_price. When the goods has tiered
 * rules in PriceRules_2, the block gets one coloured TextView per tier, whose text depends on the
 * deduction and sale-mode flags. Otherwise it gets a single price string from the listener. The
 * integral rule is read once from the application at construction and supplies the rate used for
 * deduction amounts.
 */
package com.example.ecrbtb.mvp.supplier.goods.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class GoodsDetailAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    private IGoodsDetailListener mListener;

    private IntegralRule integralRule;//积分设置

    public GoodsDetailAdapter(Context mContext, int layoutResId, List<Goods> data) {
        super(layoutResId, data);
        this.mContext = mContext;
        integralRule = MyApplication.getInstance().getIntegralRule();
    }

    public void setGoodsDetailListener(IGoodsDetailListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Goods goods) {

        holder.setText(R.id.tv_goods_name, "规格：" + goods.SpecValue);
        holder.setText(R.id.tv_bar_code, goods.BarCode);
        // Stock is RealStock minus ZoneRealStock with the unit appended. For example, 20 and 5
        // with unit "箱" show 15箱.
        holder.setText(R.id.tv_unit_stock, MoneyUtil.convertQuantityFormat(goods.RealStock - goods.ZoneRealStock)+goods.Unit);
        holder.setText(R.id.tv_retail_price, "¥" + MoneyUtil.convertMoneyFormat(goods.Price));

        LinearLayout layout = holder.getView(R.id.layout_price);
        // Rows reuse their views, so the previous bind's price lines are cleared here. Without
        // this, lines from earlier goods would pile up.
        layout.removeAllViews();
        if (goods.PriceRules_2 != null && !goods.PriceRules_2.isEmpty()) {
            holder.setText(R.id.tv_price_title, "阶梯售价");
            int position = 0;
            for (PriceRules item : goods.PriceRules_2) {
                //阶梯价格
                StringBuffer sb = new StringBuffer();
                String quantity = "";
                // A MaxQuantity of 0 or Integer.MAX_VALUE marks an open-ended tier, shown as
                // "≧min(unit)". A closed tier such as 10 to 20 shows as "10-20(unit)". An empty
                // unit falls back to "件".
                if (item.MaxQuantity == 0 || item.MaxQuantity == Integer.MAX_VALUE) {
                    quantity = "≧" + item.MinQuantity + "(" + (TextUtils.isEmpty(goods.Unit) ? "件" : goods.Unit) + ")";
                } else {
                    quantity = item.MinQuantity + "-" + item.MaxQuantity + "(" + (TextUtils.isEmpty(goods.Unit) ? "件" : goods.Unit) + ")";
                }
                sb.append(quantity + "  ");

                // The deduction flag is checked before SaleMode, so a deductible goods always uses
                // this format whatever its sale mode. The deduction amount is Integral times
                // DeductRate. For example, 100 points at a rate of 0.01 give 1, and the amount is
                // shown only when Integral is above 0.
                if (goods.IsDeduction == 1) {
                    //抵现
                    String price = "¥" + MoneyUtil.convertMoneyFormat(item.Price) + (item.Integral > 0 ? " 可抵¥" + MoneyUtil.convertMoneyFormat(item.Integral * integralRule.DeductRate) : " ");
                    sb.append(price);
                } else if (goods.SaleMode == 2) {
                    //积分购
                    String price = "¥" + MoneyUtil.convertMoneyFormat(item.Price) + (item.Integral > 0 ? "+" + item.Integral + "积分" : "");
                    sb.append(price);
                } else if (goods.SaleMode == 1) {
                    //纯积分购
                    String price = item.Integral + "积分";
                    sb.append(price);
                } else {
                    String price = "¥" + MoneyUtil.convertMoneyFormat(item.Price);
                    sb.append(price);
                }

                SpannableString ss = new SpannableString(sb);
                // sb starts with the quantity text, so quantity.length() is the boundary between
                // the two spans. The first span colours the quantity, and the second colours the
                // two spaces and the price.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#898989")), 0, quantity.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), quantity.length(), ss.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                TextView textView = new TextView(mContext);
                textView.setText(ss);
                textView.setTextSize(14);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every tier except the last gets a 5 pixel top and bottom margin. LayoutParams
                // margins are in pixels.
                if (position < goods.PriceRules_2.size() - 1) {
                    lp.setMargins(0, 5, 0, 5);
                }
                layout.addView(textView, lp);

                position++;
            }
        } else {
            holder.setText(R.id.tv_price_title, "销售价");

            // With no tier rules, the whole price text comes from the listener and is coloured as
            // a single span.
            SpannableString ss = new SpannableString(mListener.getGoodsPrice(goods));
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = new TextView(mContext);
            textView.setText(ss);
            layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
