package com.torbedor.app.contentstore.view.contentview

import android.content.Context
import android.view.View
import com.dorvadex.xianRead.tabadapter.TabTitleView

/** What a [com.dorvadex.xianRead.navigator.TabNavigator] shows: its tab titles and the indicator under them. */
abstract class TabNavigatorAdapter {
    abstract fun getCount(): Int

    /** The title of tab [index]; it must be a View. */
    abstract fun getTitleView(context: Context?, index: Int): TabTitleView

    /** A view drawn under the selected tab, or null for none. */
    abstract fun getIndicator(context: Context?): View?
}
