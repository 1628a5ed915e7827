/*
 * Binds the views of FirstMerchantFragment's layout to its package-visible fields, and clears them
 * again on teardown. inject must run before any code touches those fields. reset nulls every one
 * of them, so the fragment holds no view references afterwards. FirstMerchantFragment triggers
 * reset through ButterKnife.reset in onDestroy.
 */
package com.example.ecrbtb.mvp.merchant.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.SquareDraweeView;

/**
 * ButterKnife 视图注入类
 */
public class FirstMerchantFragment$$ViewInjector {
    /**
     * Every lookup uses findRequiredView, so binding stops with an error naming the quoted field
     * if the layout lacks any of these ids. Each cast must match the widget type that the layout
     * declares for that id.
     */
    public static void inject(ButterKnife.Finder finder, FirstMerchantFragment target, Object source) {
        target.mLayoutheader = (LinearLayout) finder.findRequiredView(source, R.id.layout_header, "field 'mLayoutheader'");

        target.settingBtn = (ImageButton) finder.findRequiredView(source, R.id.btn_setting, "field 'settingBtn'");

        target.messageBtn = (ImageButton) finder.findRequiredView(source, R.id.btn_msg, "field 'messageBtn'");

        target.mIvMessage = (ImageView) finder.findRequiredView(source, R.id.iv_message, "field 'mIvMessage'");

        target.userHead = (SquareDraweeView) finder.findRequiredView(source, R.id.simple_view, "field 'userHead'");

        target.mTvStoreName = (TextView) finder.findRequiredView(source, R.id.tv_store, "field 'mTvStoreName'");

        target.mTvUserAccount = (TextView) finder.findRequiredView(source, R.id.tv_account, "field 'mTvUserAccount'");

        target.mBtnSign = (Button) finder.findRequiredView(source, R.id.btn_sign, "field 'mBtnSign'");

        target.mTab = (TabLayout) finder.findRequiredView(source, R.id.tab, "field 'mTab'");

        target.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    }

    /**
     * This must null exactly the fields that inject sets, so a binding added above needs a
     * matching line here.
     */
    public static void reset(FirstMerchantFragment target) {
        target.mLayoutheader = null;
        target.settingBtn = null;
        target.messageBtn = null;
        target.mIvMessage = null;
        target.userHead = null;
        target.mTvStoreName = null;
        target.mTvUserAccount = null;
        target.mBtnSign = null;
        target.mTab = null;
        target.mViewPager = null;
    }
}
