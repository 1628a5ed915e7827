/*
 * Binds the settings screen's eight view fields by looking up each required id in the source and
 * casting the result to that field's widget type. It also clears the same fields again. inject has
 * to run before SettingActivity touches any of these fields. reset sets every one to null so the
 * activity stops holding its views.
 */
package com.example.ecrbtb.mvp.merchant;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;

public class SettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that error, so every id here must exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.cb_message_push, "field 'mCbMessagePush'");
    target.mCbMessagePush = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'mTvAppVersion'");
    target.mTvAppVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_paypass, "field 'mLayoutPayPass'");
    target.mLayoutPayPass = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_integral, "field 'mLayoutIntegral'");
    target.mLayoutIntegral = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_initial, "field 'mLayoutInitial'");
    target.mLayoutInitial = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_exit_login, "field 'mBtnExitLogin'");
    target.mBtnExitLogin = (Button) view;
  }

  /**
   * Clears exactly the fields set by inject; after this, any use of them in the activity would hit
   * null.
   */
  public static void reset(SettingActivity target) {
    target.mToolbar = null;
    target.mCbMessagePush = null;
    target.mTvCacheSize = null;
    target.mTvAppVersion = null;
    target.mLayoutPayPass = null;
    target.mLayoutIntegral = null;
    target.mLayoutInitial = null;
    target.mBtnExitLogin = null;
  }
}
