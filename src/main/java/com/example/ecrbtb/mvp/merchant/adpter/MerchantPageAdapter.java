/*
 * Feeds a FragmentPagerAdapter from two parallel lists matched by index: fragments for the pages
 * and strings for the tab titles. The page count comes from the titles list, so the fragments list
 * needs at least as many entries. A null titles list yields no pages.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MerchantPageAdapter extends FragmentPagerAdapter {

    private List<String> mTabArray;

    private List<SupportFragment> mFragments;

    public MerchantPageAdapter(FragmentManager fm, List<String> tabs, List<SupportFragment> fragments) {
        super(fm);
        this.mTabArray = tabs;
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments != null ? mFragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return mTabArray != null ? mTabArray.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabArray != null ? mTabArray.get(position) : null;
    }

}
