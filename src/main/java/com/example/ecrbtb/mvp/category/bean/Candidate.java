/*
 * Mutable holder for one filter option; IsBrand and whether PriceScreen is set tell which kind of
 * option it is.
 */
package com.example.ecrbtb.mvp.category.bean;

/**
 * 筛选候选项(价格区间、品牌、属性值、显示无库存)
 */
public class Candidate {

    /**
     * 品牌编号，其他候选项为0
     */
    public int Id;

    public String Name;

    /**
     * 是否品牌
     */
    public boolean IsBrand;

    /**
     * 是否选中
     */
    public boolean IsChecked;

    /**
     * 价格区间，只有价格候选项有值
     */
    public PriceScreen PriceScreen;

    public Candidate() {
    }
}
