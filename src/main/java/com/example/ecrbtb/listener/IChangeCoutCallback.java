package com.example.ecrbtb.listener;

/**
 * 数量加减控件(CounterView)的回调
 */
public interface IChangeCoutCallback {

    /**
     * 数量变化：当前单位、当前单位下的数量、单位换算率
     */
    void changeCount(String unit, double count, double radix);

    /**
     * 是否允许修改数量
     */
    boolean checkCanChange();

    /**
     * 数量弹窗中按数量和换算率显示的单价
     */
    String getUnitPrice(double count, double radix);
}
