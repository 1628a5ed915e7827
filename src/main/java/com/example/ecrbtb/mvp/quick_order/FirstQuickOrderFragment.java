/*
 * Hosts the quick-order screen: a toolbar with a back action and five tabs tied to a ViewPager of
 * child fragments. It has no presenter. Pressing back posts a BackToFirstFragmentEvent, and some
 * other part of the app handles that event.
 */
package com.example.ecrbtb.mvp.quick_order;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.BackToFirstFragmentEvent;
import com.example.ecrbtb.mvp.quick_order.adapter.PagerFragmentAdapter;

import org.greenrobot.eventbus.EventBus;

public class FirstQuickOrderFragment extends BasePageFragment {

    Toolbar mToolbar;
    TabLayout mTab;
    ViewPager mViewPager;
    AppBarLayout mBarLayout;

    public FirstQuickOrderFragment() {
    }

    public static FirstQuickOrderFragment newInstance() {
        // Tab slots 2, 3 and 4 are flagged before the fragment exists. CommodityFragment reads
        // slot 4 on its first visit, which makes it reload and then clear the flag.
        MyApplication.getInstance().setUpdateTabArray(2, true);
        MyApplication.getInstance().setUpdateTabArray(3, true);
        MyApplication.getInstance().setUpdateTabArray(4, true);
        return new FirstQuickOrderFragment();
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolbar.setTitle("快速下单");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackToFirstFragmentEvent());
            }
        });
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mViewPager.setAdapter(new PagerFragmentAdapter(getChildFragmentManager()));
        // A limit of 5 keeps up to five pages on each side alive, so all tab pages keep their
        // state while the user switches between them.
        mViewPager.setOffscreenPageLimit(5);
        mTab.setupWithViewPager(mViewPager);
        postPageVisit("QuickOrder", mToolbar.getTitle().toString());
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_quick_order_first;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

}
