/*
 * Serves a fixed list of views as ViewPager pages. Each view instance is its own page key: it is
 * added to the container when the pager asks for it and removed when the pager drops it.
 */
package com.lorsarix.alaxiu.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;

import java.util.List;

/**
 * ViewPager adapter whose pages are the given views, one page each, in list order.
 */
public class WTSTabPagerAdapter extends PagerAdapter {
    private List<WTSBaseFrameLayout> views;

    public WTSTabPagerAdapter(List<WTSBaseFrameLayout> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so a page matches only its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so a view still attached elsewhere is detached before
        // it is added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
