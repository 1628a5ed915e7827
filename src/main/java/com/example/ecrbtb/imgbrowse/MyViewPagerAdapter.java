/*
 * Pages through a list of image URLs, creating one full-screen, FIT_CENTER ImageView per page on
 * demand and loading its picture through ImageLoaderUtil with the application context. The page
 * view is its own key: instantiateItem adds and returns it, isViewFromObject compares by identity,
 * and destroyItem removes it, so no views are held beyond what ViewPager keeps alive. A null list
 * yields zero pages.
 */
package com.example.ecrbtb.imgbrowse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片浏览的每一页：整屏显示一张网络图片
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mImageUrls;

    public MyViewPagerAdapter(Context context, List<String> imageUrls) {
        this.mContext = context;
        this.mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return mImageUrls == null ? 0 : mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoaderUtil.getInstance(mContext.getApplicationContext()).displayListItemImage(mImageUrls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
