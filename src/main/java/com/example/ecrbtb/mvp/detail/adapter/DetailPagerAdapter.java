/*
 * Supplies the three product-detail pages and their tab titles to a ViewPager. All three fragments
 * are built once in the constructor for the same product and are returned by position.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.detail.GuaranteeFragment;
import com.example.ecrbtb.mvp.detail.ImageFragment;
import com.example.ecrbtb.mvp.detail.ParameterFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 商品详情ViewPager适配器：图文详情、商品参数、售后保障
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {
    private String[] mTab = new String[]{"图文详情", "商品参数", "售后保障"};
    /**
     * Sized from mTab so titles and fragments share positions 0 to 2; getCount returns the title
     * count.
     */
    private SupportFragment[] mFragments = new SupportFragment[mTab.length];

    public DetailPagerAdapter(FragmentManager fm, Product product) {
        super(fm);
        mFragments[0] = ImageFragment.newInstance(product);
        mFragments[1] = ParameterFragment.newInstance(product);
        mFragments[2] = GuaranteeFragment.newInstance(product);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same pre-built instance on every call rather than creating a new one.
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
