/*
 * A concrete goods adapter whose row-specific part is the rules label: offer rows show their
 * allowed purchase range, and other rows show the listener's price-rule text.
 */
package com.example.ecrbtb.mvp.goods.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

public class GoodsAdapter extends BaseGoodsAdapter {

    public GoodsAdapter(Context context, int layoutId, List<Goods> data, List<AuxiliaryUnit> auxiliaryUnitList) {
        super(context, layoutId, data, auxiliaryUnitList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Goods item) {
        //促销商品
        PanicBuyGoods panicBuyGoods = isPanicGoods(item);
        // For offer rows the label is 限购, then MinQuantity, then ~MaxQuantity only when it exceeds
        // the minimum, then the base unit. The rules text is fetched in either case, so the
        // listener must already be set.
        String rules = mListener.getGoodsPriceRules(item);
        // 处理商品阶梯及限购规则
        helper.setText(R.id.tv_rules, panicBuyGoods != null ?
                "限购" + panicBuyGoods.MinQuantity + (panicBuyGoods.MaxQuantity > panicBuyGoods.MinQuantity ? "~" + panicBuyGoods.MaxQuantity : "") + item.Unit
                : rules);
        // The label is hidden only when the row has no offer and the rules text is empty.
        helper.setVisible(R.id.tv_rules, panicBuyGoods != null || !StringUtils.isEmpty(rules));
    }

}
