/*
 * Binds GuideActivity's pager, dot row and two buttons to their layout views by id, and routes
 * clicks on both buttons to the same onClick method; reset nulls the four fields. findRequiredView
 * fails at inject time if any of these ids is missing from the layout.
 */
package com.example.ecrbtb.mvp.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class GuideActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GuideActivity target, Object source) {
    View view;
    target.mViewPagerGuide = (ViewPager) finder.findRequiredView(source, R.id.guide_ViewPager, "field 'mViewPagerGuide'");
    target.mLinearLoadDot = (LinearLayout) finder.findRequiredView(source, R.id.dot_Layout, "field 'mLinearLoadDot'");
    view = finder.findRequiredView(source, R.id.btn_exit_guide, "field 'mBtnExitGuide' and method 'onClick'");
    target.mBtnExitGuide = (Button) view;
    // Both click listeners are debouncing, so a click that closely follows an earlier one is
    // dropped before it reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_start_main, "field 'mBtnStartMain' and method 'onClick'");
    target.mBtnStartMain = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View view) {
        target.onClick(view);
      }
    });
  }

  public static void reset(GuideActivity target) {
    target.mViewPagerGuide = null;
    target.mLinearLoadDot = null;
    target.mBtnExitGuide = null;
    target.mBtnStartMain = null;
  }
}
