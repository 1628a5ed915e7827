/*
 * Gson-mapped reply carrying a product's spec rows and auxiliary units, which GoodsPresenter hands
 * whole to IGoodsView.getGoodsData.
 */
package com.example.ecrbtb.mvp.goods.bean;

import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品规格列表返回
 */
public class GoodsResponse {

    @Expose
    public List<Goods> Goods;

    /**
     * 辅助单位
     */
    @Expose
    public List<AuxiliaryUnit> Units;

    public GoodsResponse() {
    }
}
