/*
 * Provides three tabs for one sale order: order info, receipts/refunds and deliveries. The
 * constructor creates all three fragments up front. setOrderId passes the order id to the refund
 * and delivery fragments. instantiateItem replaces entries in the array with any fragment the
 * FragmentManager already holds, and gives that fragment the stored id. That way the array always
 * refers to the fragments the pager actually shows.
 */
package com.example.ecrbtb.mvp.saleorder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.saleorder_list.OrderDeliveryFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderInfoFragment;
import com.example.ecrbtb.mvp.saleorder_list.OrderReceiveRefundFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class SaleOrderPagerAdapter extends FragmentPagerAdapter {
    //tab标题
    private String[] mTab = new String[]{"订单信息", "收/退款信息", "发货信息"};
    /**
     * The array size comes from the title array, so tab titles and fragments stay in step by
     * index.
     */
    private SupportFragment[] mFragments = new SupportFragment[mTab.length];
    /**
     * Boxed so that null means no id has been set yet. In that case instantiateItem skips handing
     * an id to restored fragments.
     */
    private Integer mOrderId;

    public SaleOrderPagerAdapter(FragmentManager fm) {
        super(fm);
        //初始化子fragments
        mFragments[0] = OrderInfoFragment.newInstance(FkFlagEnum.Member.getIndex());
        mFragments[1] = OrderReceiveRefundFragment.newInstance();
        mFragments[2] = OrderDeliveryFragment.newInstance();
    }

    /**
     * Indexes 1 and 2 must hold the refund and delivery fragments, because these casts assume that
     * order.
     */
    public void setOrderId(int orderId) {
        //设置各子tab的订单id
        mOrderId = orderId;
        ((OrderReceiveRefundFragment) mFragments[1]).setOrderId(orderId);
        ((OrderDeliveryFragment) mFragments[2]).setOrderId(orderId);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment. The base class calls this only when the FragmentManager
        // has no fragment for the position yet.
        return mFragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a state restore the base class can return a fragment recreated by the
        // FragmentManager instead of the one in the array. The array is then updated, so later
        // setOrderId calls reach the fragment that is visible.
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
        // The count follows the titles, giving three pages.
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }
}
