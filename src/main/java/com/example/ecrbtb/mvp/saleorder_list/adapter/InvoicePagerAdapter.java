/*
 * Supplies the three tabs of an order detail pager, covering invoice, log and returns, each backed
 * by a fragment that needs the order ID. The fragments are built up front, and setOrderId passes
 * the ID to all three. The ID is also kept, because the FragmentManager can hand back restored
 * fragment instances instead of the ones built here. instantiateItem then swaps those into the
 * array and applies the kept ID.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.ecrbtb.mvp.saleorder_list.OrderInvoiceFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderLogFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderRetreatFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class InvoicePagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = {"发票信息", "订单日志", "退换货"};
    private SupportFragment[] mFragments = new SupportFragment[3];
    /**
     * This stays null until setOrderId is called, so restored fragments get no ID before then.
     */
    private Integer mOrderId;

    public InvoicePagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments[0] = OrderInvoiceFragment.newInstance();
        mFragments[1] = OrderLogFragment.newInstance();
        mFragments[2] = OrderRetreatFragment.newInstance();
    }

    public void setOrderId(int OrderId) {
        mOrderId = OrderId;
        ((OrderInvoiceFragment) mFragments[0]).setOrderId(OrderId);
        ((OrderLogFragment) mFragments[1]).setOrderId(OrderId);
        ((OrderRetreatFragment) mFragments[2]).setOrderId(OrderId);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position already exists in
        // the FragmentManager.
        return mFragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // A different instance means a restored fragment. It replaces the array slot so that later
        // setOrderId calls reach the fragment actually shown.
        if (item != mFragments[position]) {
            mFragments[position] = (SupportFragment) item;
            if (mOrderId != null) {
                if (item instanceof OrderInvoiceFragment) {
                    ((OrderInvoiceFragment) item).setOrderId(mOrderId);
                } else if (item instanceof OrderLogFragment) {
                    ((OrderLogFragment) item).setOrderId(mOrderId);
                } else if (item instanceof OrderRetreatFragment) {
                    ((OrderRetreatFragment) item).setOrderId(mOrderId);
                }
            }
        }
        return item;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so mTab and mFragments must stay the same length.
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
