package com.torbedor.ui.smartrefresh

import android.content.Context
import android.widget.FrameLayout

/** The view a [SmartRefreshLayout] shows above its content while it is pulled down or refreshing. */
abstract class RefreshHeader(context: Context) : FrameLayout(context) {
    abstract fun onStateChanged(state: RefreshState)
}

/** The view a [SmartRefreshLayout] shows below its content while it is pulled up, loading or out of data. */
abstract class RefreshFooter(context: Context) : FrameLayout(context) {
    abstract fun onStateChanged(state: RefreshState)
}
