/*
 * Feeds the three tabs of the group-buy detail page: image-text details, parameters and
 * after-sales guarantee. All three fragments are created at once in the constructor from the same
 * GroupProduct, and position indexes both the title array and the fragment array.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.ecrbtb.mvp.group_list.GroupGuaranteeFragment;
import com.example.ecrbtb.mvp.group_list.GroupImageFragment;
import com.example.ecrbtb.mvp.group_list.GroupParamFragment;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 类名: 拼团详情ViewPager适配器
 *
 */
public class GroupParamPagerAdapter extends FragmentPagerAdapter {
	private String[] mTab = new String[]{"图文详情", "商品参数", "售后保障"};
	/**
	 * Sized from mTab so each title has one fragment slot; the constructor fills the slots in the
	 * same order as the titles.
	 */
	private SupportFragment[] mFragments = new SupportFragment[mTab.length];

	public GroupParamPagerAdapter(FragmentManager fm, GroupProduct groupDetail) {
		super(fm);
		mFragments[0] = GroupImageFragment.newInstance(groupDetail);
		mFragments[1] = GroupParamFragment.newInstance(groupDetail);
		mFragments[2] = GroupGuaranteeFragment.newInstance(groupDetail);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the instance made in the constructor rather than a new one, so getItem gives
		// back the same object for a position each time.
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
