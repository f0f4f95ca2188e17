/*
 * Builds a 40dp icon pinned to the bottom-right of constraint_root that flips a shared immersive
 * flag and posts the new value as an immerse_state_change event. The icon is drawn from that flag
 * when created, after each click, and whenever a video_view_bind event with true arrives, so a
 * reused view shows the current state.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R

/**
 * 沉浸式模式
 */
class ImmerseBlock : Block() {

    companion object {
        // 是否开启沉浸式模式
        var immerseEnabled = false
    }

    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()
        observeEvent("video_view_bind", Boolean::class.java).subscribe { isShow ->
            updateImmerseIcon(isShow)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        val imageView = AppCompatImageView(parent!!.context)
        val params = ConstraintLayout.LayoutParams(DensityUtil.dp2px(40f).toInt(), DensityUtil.dp2px(40f).toInt()).apply {
            bottomToBottom = R.id.constraint_root
            endToEnd = R.id.constraint_root
            bottomMargin = DensityUtil.dp2px(16f).toInt()
            rightMargin = DensityUtil.dp2px(16f).toInt()
        }
        imageView.id = R.id.item_immerse
        imageView.layoutParams = params
        imageView.setBackgroundResource(if (immerseEnabled) R.drawable.ic_cancel_immerse else R.drawable.ic_immerse)
        imageView.setOnClickListener { 
            postEvent("on_click", "immerse_click")
            // The click event goes out before the flag flips, and the state event carries the new
            // value, e.g. false turns to true and listeners receive true.
            val newState = !immerseEnabled
            immerseEnabled = newState
            postEvent("immerse_state_change", newState)
            imageView.setBackgroundResource(if (immerseEnabled) R.drawable.ic_cancel_immerse else R.drawable.ic_immerse)
        }
        return imageView
    }

    private fun updateImmerseIcon(isShow : Boolean) {
        if (isShow) {
            (getContentView() as? ImageView)?.setBackgroundResource(if (immerseEnabled) R.drawable.ic_cancel_immerse else R.drawable.ic_immerse)
        }
    }
}
