/*
 * Builds a 100dp-tall strip with a top mask background and a 34dp back icon placed 11dp from the
 * top-left corner. Tapping the icon only posts a "back_click" event; handling it is left to
 * listeners. The block can also show a confirm dialog: the positive choice posts an analytics
 * event and sets followed to false on the EpisodeUnlockState, while the negative choice only posts
 * its analytics event.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.dialog.ConfirmDialog
import com.dorvadex.xianRead.dialog.DialogActions
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.setFollowed

open class BackBlock : Block() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        val root = FrameLayout(container!!.context)
        val height = DensityUtil.dpToPx(100f).toInt()
        root.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        // The block's context may be null, and then the strip gets no mask background.
        root.background = context?.getDrawable(R.drawable.top_mask_layer)
        val iv = ImageView(container.context)
        val backInsetDp = 5f
        val backDrawable = context?.getDrawable(R.drawable.back_player)
        // If the drawable is missing, the icon has no image but still takes clicks.
        backDrawable?.let { drawable ->
            iv.background = InsetDrawable(
                drawable,
                DensityUtil.dpToPx(backInsetDp).toInt(), // 内边距: 左
                DensityUtil.dpToPx(backInsetDp).toInt(), // 内边距: 上
                DensityUtil.dpToPx(backInsetDp).toInt(), // 内边距: 右
                DensityUtil.dpToPx(backInsetDp).toInt()   // 内边距: 下
            )
        }

        // The 5dp inset on each side leaves 34 - 2×5 = 24dp for the drawn arrow inside the 34dp
        // touch area.
        val iconSize = 34f
        val marginDp = 11f
        val params = FrameLayout.LayoutParams(
            DensityUtil.dpToPx(iconSize).toInt(),
            DensityUtil.dpToPx(iconSize).toInt()
        ).apply {
            leftMargin = DensityUtil.dpToPx(marginDp).toInt()
            topMargin = DensityUtil.dpToPx(marginDp).toInt()
        }
        iv.layoutParams = params
        root.addView(iv)
        iv.setOnClickListener {
            postEvent("on_click", "back_click")
        }
        return root
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onBind() {
        super.onBind()
    }

    /**
     * Returns a dialog with no actions set, so the caller must set them and call show.
     */
    fun createExitDialog(context: Context): ConfirmDialog {
        return  ConfirmDialog(context)
    }

    fun showExitDialog(context: Context) {
        val unfollowDialog = ConfirmDialog(context)
        unfollowDialog.setActions(object : DialogActions.Listener {
            override fun onFollow() {
                postEvent("on_click_extra", AnalyticsEvent("cancel_dialog_click", mutableMapOf("position" to "positive")))
                // setFollowed runs only when findByType finds an EpisodeUnlockState; otherwise
                // only the event is posted.
                findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java)?.setFollowed(false)
            }

            override fun onLater() {
                postEvent("on_click_extra", AnalyticsEvent("cancel_dialog_click", mutableMapOf("position" to "negative")))
            }
        })
        unfollowDialog.show()
    }


}
