package com.torbedor.iReader.ui.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * The fragments' base: carries the presenter through the fragment's life, finds the toolbar
 * (a Toolbar with id "toolbar" in the fragment's view), routes handler messages to the presenter
 * and tells ActivityBase whether the back gesture may run over it.
 */
public class BaseFragment<P extends BasePresenter> extends Fragment {
    protected P mPresenter;
    protected Toolbar mToolbar;
    /** The page name and type of this screen, for page statistics. */
    protected String mPage;
    protected String mPageType;
    private Handler mHandler;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    /** Messages sent here go to the presenter's handleMessage. */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
        }
        return mHandler;
    }

    public boolean handleMessage(Message msg) {
        return mPresenter instanceof FragmentPresenter && ((FragmentPresenter<?>) mPresenter).handleMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        if (mPresenter instanceof FragmentPresenter) {
            ((FragmentPresenter<?>) mPresenter).onViewCreated(view, savedInstanceState);
        }
    }

    protected void initToolbar(View view) {
        View toolbar = view.findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            mToolbar = (Toolbar) toolbar;
        }
    }

    @Override
    public void onDestroyView() {
        if (mPresenter instanceof FragmentPresenter) {
            ((FragmentPresenter<?>) mPresenter).onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** False keeps the back gesture from running while this fragment is in front. */
    public boolean enableGesture() {
        return true;
    }

    /** False keeps a pager in this fragment from turning its right swipes into the back gesture. */
    public boolean enableScrollRight() {
        return true;
    }
}
