package com.torbedor.widge.widget

import android.app.Activity
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.plugin.PluginRely

/** The welfare (tasks and gold) entry. */
class WelfareWidget {

    /** Opens the welfare page over [activity]. */
    object WelfareLauncher {
        @JvmStatic
        fun open(activity: Activity) {
            PluginRely.startActivityOrFragment(activity, URL.URL_WELFARE_DEFAULT, null)
        }
    }
}
