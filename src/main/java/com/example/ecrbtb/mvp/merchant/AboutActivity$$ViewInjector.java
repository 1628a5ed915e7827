/*
 * Binds AboutActivity's views: inject looks up each required view by id in source, casts it and
 * stores it in the matching field, and reset sets the same five fields back to null.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutActivity target, Object source) {
    // The field-name text is given to findRequiredView to describe the field when its id cannot be
    // found.
    target.mToolbar = ((Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"));
    target.mIvIcon = ((ImageView) finder.findRequiredView(source, R.id.app_icon, "field 'mIvIcon'"));
    target.mTvVersion = ((TextView) finder.findRequiredView(source, R.id.app_version, "field 'mTvVersion'"));
    target.mTvIntroduce = ((TextView) finder.findRequiredView(source, R.id.app_introduce, "field 'mTvIntroduce'"));
    target.mTvCopyright = ((TextView) finder.findRequiredView(source, R.id.app_copyright, "field 'mTvCopyright'"));
  }

  public static void reset(AboutActivity target) {
    target.mToolbar = null;
    target.mIvIcon = null;
    target.mTvVersion = null;
    target.mTvIntroduce = null;
    target.mTvCopyright = null;
  }
}
