/*
 * Backs a two-page tab pager that pairs a category product picker with a scan-to-order page, using
 * fixed titles and fragment instances built once.
 */
package com.example.ecrbtb.mvp.supplier.genorder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.quick_order.ScanOrderFragment;
import com.example.ecrbtb.mvp.supplier.genorder.CategoryFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private String[] mTab = {"选择商品", "扫码选择"};
    /**
     * Index-aligned with mTab, so page 0 is the category picker and page 1 the scan page.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
        mFragments[0] = CategoryFragment.newInstance();
        mFragments[1] = ScanOrderFragment.newInstance();
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the instance made in the constructor instead of creating one per call, so the
        // same fragment object is reused for its position.
        return mFragments[i];
    }

    @Override
    public int getCount() {
        // The page count comes from the title array, so a new page needs both a title and a
        // fragment slot.
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position];
    }

}
