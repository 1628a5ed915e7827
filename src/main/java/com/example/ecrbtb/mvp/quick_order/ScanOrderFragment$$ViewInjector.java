/*
 * Binds ScanOrderFragment's input field, clear icon and confirm button from the view tree, and
 * routes clicks on the confirm button and the scan icon to the fragment's onClick through
 * debouncing listeners.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.ecrbtb.R;

public class ScanOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScanOrderFragment target, Object source) {
    View view;
    target.mEtScanSearch = (EditText) finder.findRequiredView(source, R.id.et_scan, "field 'mEtScanSearch'");
    target.mScanClear = (ImageView) finder.findRequiredView(source, R.id.iv_scan_clear, "field 'mScanClear'");
    view = finder.findRequiredView(source, R.id.btn_scan_confirm, "field 'mScanConfirm' and method 'onClick'");
    target.mScanConfirm = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The scan icon is only looked up to attach the click listener; no field keeps a reference to
    // it.
    view = finder.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls only the three stored fields; the listeners stay on the views.
   */
  public static void reset(ScanOrderFragment target) {
    target.mEtScanSearch = null;
    target.mScanClear = null;
    target.mScanConfirm = null;
  }
}
