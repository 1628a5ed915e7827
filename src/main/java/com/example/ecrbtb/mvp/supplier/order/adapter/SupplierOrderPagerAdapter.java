/*
 * Supplies the pages of an order detail screen: either a single order-info page, or that page plus
 * refund and delivery pages, titled from the matching tab array. Fragments are created up front in
 * the constructor. setOrderId stores the order id and pushes it into the refund and delivery
 * pages, and instantiateItem reapplies the stored id whenever the FragmentManager hands back a
 * different fragment instance than the one held.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class SupplierOrderPagerAdapter extends FragmentPagerAdapter {

    private String[] mTab;
    private SupportFragment[] mFragments;
    private Integer mOrderId;

    /**
     * The order-info page is always slot 0 and is created with the supplier flag index. In the
     * three-page layout, slot 1 is refund and slot 2 is delivery, and setOrderId's casts depend on
     * that order.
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
        mFragments[0] = OrderInfoFragment.newInstance(FkFlagEnum.Supplier.getIndex());
    }

    public void setOrderId(int orderId){
        mOrderId = orderId;
        // Only the three-page layout has pages that take an id; the order-info page is never given
        // one here.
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
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds, such as one
        // restored after recreation, rather than the one from getItem. The array entry is replaced
        // with it, and it receives the stored id if setOrderId has already run.
        Object item = super.instantiateItem(container, position);
        if (item != mFragments[position]) {
            mFragments[position] = (SupportFragment) item;
            if (mOrderId != null) {
                if (item instanceof OrderReceiveRefundFragment) {
                    ((OrderReceiveRefundFragment) item).setOrderId(mOrderId);
                } else if (item instanceof OrderDeliveryFragment) {
                    ((OrderDeliveryFragment) item).setOrderId(mOrderId);
                }
            }
        }
        return item;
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
