/*
 * Backs a four-tab order detail pager: order info, delivery, returns and invoice. The fragments
 * are created once in the constructor and handed out by position, so mTab and mFragments must keep
 * the same order and length. setOrderId passes the id to the delivery, returns and invoice
 * fragments. The info fragment is built with the Store flag index and receives no id here.
 */
package com.example.ecrbtb.mvp.buyorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderRetreatFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class BuyOrderPagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = {"订单信息", "发货信息", "退换货", "发票信息"};
    private SupportFragment[] mFragments = new SupportFragment[4];

    public BuyOrderPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments[0] = OrderInfoFragment.newInstance(FkFlagEnum.Store.getIndex());
        mFragments[1] = OrderDeliveryFragment.newInstance();
        mFragments[2] = OrderRetreatFragment.newInstance();
        mFragments[3] = OrderInvoiceFragment.newInstance();
    }

    /**
     * Casts by fixed index, so the constructor's order of fragment types must not change.
     */
    public void setOrderId(int orderId) {
        ((OrderDeliveryFragment)mFragments[1]).setOrderId(orderId);
        ((OrderRetreatFragment)mFragments[2]).setOrderId(orderId);
        ((OrderInvoiceFragment)mFragments[3]).setOrderId(orderId);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instances built in the constructor; position must be 0 to 3, which getCount
        // guarantees through mTab's length.
        return mFragments[position];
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
