/*
 * Binds OneDayOnePicActivity's picture view, countdown label and start button from the layout, and
 * sends start-button clicks to its onClick; reset clears the same three fields. findRequiredView
 * throws if an id is missing, naming the field in its message.
 */
package com.example.ecrbtb.mvp.welcome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class OneDayOnePicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OneDayOnePicActivity target, Object source) {
    target.mOneDayOneImageView = (ImageView) finder.findRequiredView(source, R.id.guide_ImageView, "field 'mOneDayOneImageView'");
    target.mTvSkipTimer = (TextView) finder.findRequiredView(source, R.id.tv_skip_timer, "field 'mTvSkipTimer'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_start_main, "field 'mBtnStartMain' and method 'onClick'");
    target.mBtnStartMain = (TextView) view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has moved
    // past the first one, so a quick double tap runs onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(OneDayOnePicActivity target) {
    target.mOneDayOneImageView = null;
    target.mTvSkipTimer = null;
    target.mBtnStartMain = null;
  }
}
