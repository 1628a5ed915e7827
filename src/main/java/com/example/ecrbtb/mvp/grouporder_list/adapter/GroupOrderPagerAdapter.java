/*
 * Supplies a two-page pager of order-info and invoice fragments with matching tab titles, both
 * built for the groupFlag given to the constructor. The fragments are created once and the same
 * instances are returned every time a page is asked for. Positions 0 and 1 are the only valid
 * ones, because both arrays hold two entries.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.grouporder_list.GroupOrderInfoFragment;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderInvoiceFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 订单信息、发票信息的适配器
 */

public class GroupOrderPagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = {"订单信息", "发票信息"};
    /**
     * This array is sized from mTab, so tab titles and fragments stay in step by index.
     */
    private SupportFragment[] mFragments = new SupportFragment[mTab.length];

    public GroupOrderPagerAdapter(FragmentManager fm, int groupFlag) {
        super(fm);
        mFragments[0] = GroupOrderInfoFragment.newInstance(groupFlag);
        mFragments[1] = GroupOrderInvoiceFragment.newInstance(groupFlag);
    }

    @Override
    public Fragment getItem(int position) {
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
