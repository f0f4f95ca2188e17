/*
 * Hosts the short-play detail screen as one fragment inside a plain container layout. onCreate
 * runs the app initializer, sets the window flags and the layout, then reads the play id from the
 * intent. The detail fragment is looked up by a fixed tag. A fragment the manager has already
 * restored is then reattached rather than added a second time.
 */
package com.torbedor.app.vod.scene.ui.guanyue

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.dorvadex.xianRead.R
import com.dorvadex.xianRead.initializer.AppInitializer
import com.dorvadex.xianRead.provider.AppInitializerHolder
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import com.torbedor.iReader.app.IreaderApplication
import com.torbedor.iReader.app.ui.ActivityBase

class ShortPlayActivity : ActivityBase() {

    var shortPlayId: Int? = 0

    companion object {
        const val EXTRA_SHORT_PLAY_ID = "short_play_id"
    }

    override fun isEnableGuesture(): Boolean {
        return false
    }

    override fun isSupportNight(): Boolean {
        return false
    }

    override fun isSupportTranslucentBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs the shared initializer on every creation, before any layout or fragment is touched.
        val appInitializer: AppInitializer = AppInitializerHolder.appInitializer
        appInitializer.initialize(IreaderApplication.getInstance())
        // FLAG_SECURE blocks screenshots and showing the window on non-secure displays, and
        // FLAG_KEEP_SCREEN_ON keeps the display awake while the window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.zyvod_activity_container)
        setGuestureEnable(false)

        // Gives 0 when the extra is missing, and null when the intent carries no extras at all.
        shortPlayId = intent.extras?.getInt(EXTRA_SHORT_PLAY_ID,0)
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment == null) {
            //新建详情页面
            val fragment = ShortPlayDetailFragment().apply {
                // The whole extras bundle, play id included, becomes the fragment's arguments.
                arguments = intent.extras
            }
            supportFragmentManager.beginTransaction()
                .add(
                    com.torbedor.app.vod.scene.R.id.container,
                    fragment,
                    fragmentTag
                )
                .commit()
        } else {
            supportFragmentManager.beginTransaction().attach(fragment).commit()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private val fragmentTag: String
        get() = "ShortPlayDetailFragment"
}
