package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * A presenter for a BaseFragment: the fragment tells it when its view is created and destroyed and
 * hands it the messages sent to the fragment's handler.
 */
public class FragmentPresenter<V> extends BasePresenter<V> {
    private boolean mViewAttached;

    public FragmentPresenter(V view) {
        super(view);
    }

    /** True from the fragment's onViewCreated until its onDestroyView. */
    public boolean isViewAttached() {
        return mViewAttached && mView != null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewAttached = true;
    }

    public void onDestroyView() {
        mViewAttached = false;
    }

    /** Returns true when the message was handled. */
    public boolean handleMessage(Message msg) {
        return false;
    }
}
