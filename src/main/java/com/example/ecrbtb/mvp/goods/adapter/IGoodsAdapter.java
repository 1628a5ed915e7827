package com.example.ecrbtb.mvp.goods.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;

/**
 * Callbacks BaseGoodsAdapter and GoodsAdapter make on the screens that host them.
 */
public interface IGoodsAdapter {

    public String getGoodsPriceRules(Goods goods);

    public String getGoodsPrice(Goods goods, double quantity);

    public void startScantyGoods(Goods goods);
}
