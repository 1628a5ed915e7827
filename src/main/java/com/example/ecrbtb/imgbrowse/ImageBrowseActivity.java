/*
 * Full-screen pager for browsing image URLs passed in the intent. It opens at a given index and
 * shows a "current/total" counter and a download action for the visible image. initView uses imgs
 * and currentPosition, so initIntent must run first. After that, the page listener keeps
 * currentPosition, which the counter and the download handler share, in step with the visible
 * page.
 */
package com.example.ecrbtb.imgbrowse;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.service.MyDownloadService;

import java.util.List;

/**
 * 图片轮播查看
 */

public class ImageBrowseActivity extends BaseActivity {

    ViewPager search_viewpager;

    private int currentPosition;

    TextView countView;

    private List<String> imgs;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Defaults to the first image when no position extra is given.
        currentPosition = getIntent().getIntExtra("position", 0);
        imgs = getIntent().getStringArrayListExtra("images");
    }

    @Override
    protected void initView(ViewDataBinding viewDataBinding) {
        // Keeps two pages on each side of the current one alive.
        search_viewpager.setOffscreenPageLimit(2);
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(this, imgs);
        search_viewpager.setAdapter(adapter);
        // Must follow setAdapter, because the pager needs its pages before it can jump to the
        // start index.
        search_viewpager.setCurrentItem(currentPosition);
        search_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index that the counter and the download action read equal to the
                // visible page.
                currentPosition = position;
                setCurrentText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Shows the counter for the start page: the listener was added after setCurrentItem, so it
        // did not fire for that page.
        setCurrentText();

    }

    private void setCurrentText() {
        // The index is zero-based, so index 2 of 5 images shows "3/5".
        countView.setText(currentPosition + 1 + "/" + imgs.size());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_image_browse;
    }

    @Override
    protected int getRootView() {
        return 0;
    }

    public void onBrowseBack(View view) {
        finish();
    }

    public void onBrowseDownload(View view) {
        // Checks for a missing list and an out-of-range index before starting the download service
        // for that URL.
        if (imgs != null && currentPosition < imgs.size()) {
            String downloadUrl = imgs.get(currentPosition);
            MyDownloadService.startDownloadImageService(mContext, downloadUrl);
        }
    }
}
