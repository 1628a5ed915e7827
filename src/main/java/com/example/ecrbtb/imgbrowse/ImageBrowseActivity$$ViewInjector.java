/*
 * Fills and clears ImageBrowseActivity's two view fields through ButterKnife: inject looks up the
 * counter text view and the pager by id in source, and reset sets them back to null.
 */
package com.example.ecrbtb.imgbrowse;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class ImageBrowseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ImageBrowseActivity target, Object source) {
    // The string names the field in ButterKnife's error message when the view is missing.
    target.countView = (TextView) finder.findRequiredView(source, R.id.img_browse_count, "field 'countView'");
    target.search_viewpager = (ViewPager) finder.findRequiredView(source, R.id.imgs_viewpager, "field 'search_viewpager'");
  }

  public static void reset(ImageBrowseActivity target) {
    target.countView = null;
    target.search_viewpager = null;
  }
}
