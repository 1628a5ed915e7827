/*
 * Serves a fixed list of ImageViews as ViewPager pages and uses each view itself as the page key:
 * instantiateItem attaches the view at that position and returns it, and destroyItem detaches it
 * again.
 */
package com.example.ecrbtb.mvp.welcome.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class GuideViewPagerAdapter extends PagerAdapter{
	

	private ArrayList<ImageView> imageViews;

	public GuideViewPagerAdapter(ArrayList<ImageView> imageViews) {
		super();
		this.imageViews= imageViews;

	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		// This identity check works because instantiateItem returns the page view itself as its
		// key.
		return view==object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(imageViews.get(position));
		return imageViews.get(position);
	}

}
