/*
 * Binds AppCoverActivity's view fields to their layout views by id and wires the start button's
 * clicks to the activity's onClick; reset nulls those same five fields. Each lookup uses
 * findRequiredView, so a layout missing any of these ids fails at inject time instead of leaving a
 * null field.
 */
package com.example.ecrbtb.mvp.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class AppCoverActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppCoverActivity target, Object source) {
    View view;
    target.mViewPagerGuide = (ViewPager) finder.findRequiredView(source, R.id.guide_ViewPager, "field 'mViewPagerGuide'");
    target.mLinearLoadDot = (LinearLayout) finder.findRequiredView(source, R.id.dot_Layout, "field 'mLinearLoadDot'");
    target.mTvSkipTimer = (TextView) finder.findRequiredView(source, R.id.tv_skip_timer, "field 'mTvSkipTimer'");
    target.mLayoutStartMain = (LinearLayout) finder.findRequiredView(source, R.id.layout_start_main, "field 'mLayoutStartMain'");
    view = finder.findRequiredView(source, R.id.btn_start_main, "field 'mBtnStartMain' and method 'onClick'");
    target.mBtnStartMain = (TextView) view;
    // ButterKnife's DebouncingOnClickListener drops clicks that follow too closely on an earlier
    // one, then forwards the accepted click to the activity through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View view) {
        target.onClick(view);
      }
    });
  }

  public static void reset(AppCoverActivity target) {
    target.mViewPagerGuide = null;
    target.mLinearLoadDot = null;
    target.mTvSkipTimer = null;
    target.mLayoutStartMain = null;
    target.mBtnStartMain = null;
  }
}
