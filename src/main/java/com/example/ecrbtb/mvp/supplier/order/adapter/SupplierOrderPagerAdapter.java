package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class SupplierOrderPagerAdapter extends FragmentPagerAdapter {

    private String[] mTab;
    private SupportFragment[] mFragments;

    /**
     * With isOrderInfoOnly the pager has one tab; otherwise it has three. mTab and mFragments
     * always have the same length, and getCount relies on that.
     */
    public SupplierOrderPagerAdapter(FragmentManager fm, boolean isOrderInfoOnly) {
        super(fm);
        if (isOrderInfoOnly) {
            mTab = new String[]{"订单信息"};
            mFragments = new SupportFragment[1];
        } else {
            mTab = new String[]{"订单信息", "收/退款信息", "发货信息"};
            mFragments = new SupportFragment[3];
            mFragments[1] = OrderReceiveRefundFragment.newInstance();
            mFragments[2] = OrderDeliveryFragment.newInstance();
        }
        // The order-info fragment always sits at index 0 in both layouts.
        mFragments[0] = OrderInfoFragment.newInstance(FkFlagEnum.Supplier.getIndex());
    }

    /**
     * Passes the id only to the refund and delivery fragments. In single-tab mode it does nothing.
     */
    public void setOrderId(int orderId){
        if (mFragments.length > 1) {
            ((OrderReceiveRefundFragment) mFragments[1]).setOrderId(orderId);
            ((OrderDeliveryFragment) mFragments[2]).setOrderId(orderId);
        }
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments[i];
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
