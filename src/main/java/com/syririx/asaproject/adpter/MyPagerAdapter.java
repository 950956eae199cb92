/*
 * Pages a ViewPager through a fixed list of ImageViews, one per page. It adds and removes the same
 * view objects instead of creating new ones.
 */
package com.syririx.asaproject.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页轮播：每页一个ImageView
 */
public class MyPagerAdapter extends PagerAdapter {

    private List<ImageView> imageViewList;

    public MyPagerAdapter(List<ImageView> imageViewList) {
        this.imageViewList = imageViewList;
    }

    @Override
    public int getCount() {
        return imageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = imageViewList.get(position);
        // Each list ImageView is reused. It has to be free of a parent when added, which
        // destroyItem provides by removing it from the container.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
