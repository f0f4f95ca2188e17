/*
 * Pages a fixed list of Views, adding and removing the list's own View objects in the container by
 * position.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SelBookPagerAdapter extends PagerAdapter
{

	private List<View> views;

	public SelBookPagerAdapter(List<View> views)
	{
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The bound check stops removal of a position beyond the list's current size.
		if (position < views.size())
			container.removeView(views.get(position));
	}

	@Override
	public int getCount()
	{
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the View itself, so an identity comparison is enough.
		return view == object;
	}

}
