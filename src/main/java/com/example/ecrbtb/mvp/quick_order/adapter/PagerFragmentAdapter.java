/*
 * Feeds a tabbed pager with five fixed quick-order pages and their tab titles. All five fragments
 * are built once in the constructor, and getItem returns them by index.
 */
package com.example.ecrbtb.mvp.quick_order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.CategoryFragment;
import com.example.ecrbtb.mvp.quick_order.CollectionFragment;
import com.example.ecrbtb.mvp.quick_order.CommodityFragment;
import com.example.ecrbtb.mvp.quick_order.LongOrderFragment;
import com.example.ecrbtb.mvp.quick_order.ScanOrderFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The length of this array sets the page count, and each title must sit at the same index as
     * its fragment in mFragments.
     */
    private String[] mTab = {"目录","收藏","常购","复购","扫码"};
    private SupportFragment[] mFragments = new SupportFragment[5];

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
        // Fragments are created eagerly, so each page is one instance for as long as this adapter
        // lives.
        mFragments[0] = CategoryFragment.newInstance();
        mFragments[1] = CollectionFragment.newInstance();
        mFragments[2] = CommodityFragment.newInstance();
        mFragments[3] = LongOrderFragment.newInstance();
        mFragments[4] = ScanOrderFragment.newInstance();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold
        // the page, so the preset instance is used only the first time.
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
