/*
 * Backs a plain product list that marks items which can no longer be bought. The base product
 * adapter does the binding, and convertItem only toggles the stock and invalid labels and sets the
 * text colours. It has no click handling of its own.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.adapter.BaseProductAdapter;
import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

public class CommodityAdapter extends BaseProductAdapter {

    public CommodityAdapter(Context context,int LayoutRedId,List<Product> datas) {
        super(context,LayoutRedId,datas);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Product item) {
        // Uses the same availability rule as CollectionAdapter. A product is unavailable if it is
        // off the shelf, its own or its supplier's status is not 1, or its stock is zero or below
        // the minimum buy while ZeroStockBuy is 0. Unavailable rows hide the stock label, show the
        // invalid label and turn the name and price grey.
        if (item.Shelved == 0
                || item.Status != 1
                || item.SupplierStatus != 1
                || (((item.Stock <= 0 || item.Stock < item.BuyLowerLimit) && item.ZeroStockBuy == 0))) {
            //是否售罄(库存不足)
            helper.setVisible(R.id.tv_stock, false);
            helper.setVisible(R.id.tv_invalid, true);
            //字体颜色
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.text_gray));
            helper.setTextColor(R.id.tv_sales_price,mContext.getResources().getColor(R.color.text_gray));
        } else {
            helper.setVisible(R.id.tv_stock, true);
            helper.setVisible(R.id.tv_invalid, false);
            //字体颜色
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.text_black));
            helper.setTextColor(R.id.tv_sales_price,mContext.getResources().getColor(R.color.text_red));
        }
    }
}
