/*
 * Fragment that shows a BallLoadingLayout as its whole view and exposes stopLoading() to its host.
 * It also reports its lifecycle to the SensorsData auto-tracking helper. The tracking properties
 * give the same fixed screen name and title for this screen. The view is built in onCreateView,
 * and onViewCreated then sizes it to fill its parent.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.analytics.ScreenAutoTracker;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.ui.view.BallLoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLoadingFragment extends Fragment implements ScreenAutoTracker
{
	private BallLoadingLayout loadingLayout;

	public void stopLoading()
	{
		// The layout is null until onCreateView runs, so earlier calls do nothing.
		if (loadingLayout != null)
		{
			loadingLayout.stopLoading();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		loadingLayout = new BallLoadingLayout(getContext());
		// stopLoading is called once on the fresh layout, the same call the public stopLoading()
		// forwards later.
		loadingLayout.stopLoading();
		return loadingLayout;
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Params are set on the layout, which is the same object passed in as view, to fill the
		// parent and be centered.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		loadingLayout.setLayoutParams(params);
		// Forwards view creation to the analytics helper after the layout is configured.
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public String getScreenUrl()
	{
		// No screen URL is reported; tracking relies on getTrackProperties.
		return null;
	}

	@Override
	public JSONObject getTrackProperties() throws JSONException
	{
		// Any exception while building the object is swallowed and null is returned instead.
		try
		{
			JSONObject object = new JSONObject();
			object.put("$screen_name", "内置书加载页");
			object.put("$title", "内置书加载页");
			return object;
		} catch (Exception e)
		{
		}
		return null;
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Each lifecycle override calls super first, then hands the same event to the analytics
		// helper.
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume()
	{
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
