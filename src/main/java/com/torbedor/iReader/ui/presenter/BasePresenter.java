package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;

/**
 * A presenter for a view (an activity or a fragment). Its host calls onCreate and onDestroy; after
 * onDestroy the presenter holds no view.
 */
public class BasePresenter<V> {
    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        mView = null;
    }
}
