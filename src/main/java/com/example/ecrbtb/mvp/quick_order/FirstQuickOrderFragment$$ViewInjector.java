/*
 * Binds the toolbar, tab strip, pager and app bar of a FirstQuickOrderFragment to their ids in the
 * inflated layout. reset nulls all four. inject has to run before initView uses mToolbar, mTab or
 * mViewPager, because a missing id makes findRequiredView fail with that field's name.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class FirstQuickOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mTab = (TabLayout) finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mBarLayout = (AppBarLayout) finder.findRequiredView(source, R.id.bar_layout, "field 'mBarLayout'");
  }

  public static void reset(com.example.ecrbtb.mvp.quick_order.FirstQuickOrderFragment target) {
    target.mToolbar = null;
    target.mTab = null;
    target.mViewPager = null;
    target.mBarLayout = null;
  }
}
