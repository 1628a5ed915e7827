/*
 * Binds the coupon screen's views from a source into CouponsActivity's package-private fields and
 * routes clicks on the close button to the activity's onClick, while reset clears the same three
 * fields. The casts and direct assignments rely on the activity's fields keeping these names and
 * types and staying visible within the package.
 */
package com.example.ecrbtb.mvp.shopping;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class CouponsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.example.ecrbtb.mvp.shopping.CouponsActivity target, Object source) {
    // findRequiredView fails with the quoted description when the id is absent from the source
    // instead of returning null.
    target.mRecycler = (RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_close, "field 'mTvClose' and method 'onClick'");
    target.mTvClose = (TextView) view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps only reaches onClick
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    target.mFlPage = (FrameLayout) finder.findRequiredView(source, R.id.fl_page, "field 'mFlPage'");
  }

  /**
   * Nulling the references stops the helper holding views after the activity is torn down.
   */
  public static void reset(com.example.ecrbtb.mvp.shopping.CouponsActivity target) {
    target.mRecycler = null;
    target.mTvClose = null;
    target.mFlPage = null;
  }
}
