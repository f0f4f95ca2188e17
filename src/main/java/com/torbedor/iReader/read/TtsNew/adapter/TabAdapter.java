/*
 * Feeds a ViewPager from a list of TabBean entries, each supplying a ready-made page view and a
 * title. The view itself serves as the page key: instantiateItem adds and returns it,
 * isViewFromObject compares by identity, and destroyItem removes it.
 */
package com.torbedor.iReader.read.TtsNew.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.read.TtsNew.bean.TabBean;

import java.util.List;

public class TabAdapter extends PagerAdapter {

    private List<TabBean> tabs;

    /**
     * Replaces the list and tells the pager to query the count and pages again; a null list yields
     * an empty pager.
     */
    public void setTabs(List<TabBean> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = tabs.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it is removed directly, even
        // after setTabs has changed the list.
        container.removeView((View) object);
    }
}
