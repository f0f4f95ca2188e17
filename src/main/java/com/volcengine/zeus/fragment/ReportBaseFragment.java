/*
 * Fragment base that sends resume, view creation, hidden changes and visibility hints to
 * SensorsDataAutoTrackHelper after the superclass handles each. While attached, it also registers
 * activity lifecycle callbacks with the application.
 */
package com.volcengine.zeus.fragment;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;

import com.volcengine.zeus.Zeus;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

@SuppressLint("NewApi")
@Keep
public class ReportBaseFragment extends Fragment {

    /**
     * Built once per fragment with this fragment, so the same object can be unregistered later.
     */
    Application.ActivityLifecycleCallbacks callbacks = new ReportLifecycleCallbacks(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Zeus.getAppApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Passing the same callbacks instance as onAttach removes that registration after detach.
        Zeus.getAppApplication().unregisterActivityLifecycleCallbacks(callbacks);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Tracking runs after super, so it sees the updated hidden state.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, isHidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
