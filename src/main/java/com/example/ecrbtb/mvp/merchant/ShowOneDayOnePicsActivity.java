/*
 * Shows every stored daily picture in a grid, using the list the presenter returns. When initData
 * runs, the grid is filled and the dayUrl of each picture is copied into imgs. Tapping a cell
 * opens ImageBrowseActivity with the whole URL list and the tapped position, so the browser can
 * page through all pictures from that one. The presenter has to be set by initPresenter before
 * initData reads from it.
 */
package com.example.ecrbtb.mvp.merchant;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.merchant.adpter.OneDayOnepicAdapter;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.presenter.OneDayOnePicPresenter;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class ShowOneDayOnePicsActivity extends BaseActivity {


    Toolbar mToolbar;


    GridView mGridView;

    private OneDayOnepicAdapter mAdapter;
    private OneDayOnePicPresenter mPresenter;
    /**
     * Holds the URLs in the same order as the list handed to the adapter, so a grid position also
     * indexes this list.
     */
    private ArrayList<String> imgs;

    @Override
    protected int getRootView() {
        return 0;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_show_onedayonepics;
    }

    @Override
    protected void initView(ViewDataBinding viewDataBinding) {
        mToolbar.setTitle("每日一言");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //页面访问统计
        postPageVisit("OneDayOnePics", mToolbar.getTitle().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        initGridView();
    }

    private void initGridView() {
        // A null result leaves imgs empty. The adapter is still built with that null list.
        List<OneDayOnePic> oneDayOnePics = mPresenter.getAllOneDayOnePics();
        imgs = new ArrayList<>();

        if (oneDayOnePics != null) {
            for (OneDayOnePic dayOnepic : oneDayOnePics) {
                imgs.add(dayOnepic.dayUrl);
            }
        }
        // The adapter gets the presenter's list itself, not imgs, so both share the same ordering.
        mAdapter = new OneDayOnepicAdapter(mContext, oneDayOnePics);
        mGridView.setAdapter(mAdapter);

        mAdapter.setOneDayOnepicListener(new OneDayOnepicAdapter.IOneDayOnepicClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                // Sends the full URL list along with the tapped position. For a tap on the third
                // cell, position is 2 and the browser starts at the third URL.
                intent.putStringArrayListExtra("images", imgs);
                intent.putExtra("position", position);
                startActivityWithAnimation(intent);
            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field because initGridView reads pictures through it.
        mPresenter = new OneDayOnePicPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
