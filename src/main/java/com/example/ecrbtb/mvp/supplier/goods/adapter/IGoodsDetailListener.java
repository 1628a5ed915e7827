package com.example.ecrbtb.mvp.supplier.goods.adapter;

import com.example.ecrbtb.mvp.goods.bean.Goods;

/**
 * Callbacks GoodsDetailAdapter makes on the screen that hosts it.
 */
public interface IGoodsDetailListener {

    public String getGoodsPrice(Goods goods);
}
