/*
 * Handles double taps on a short video. When the episode is unlocked, it likes the episode through
 * LikeBlock if it is not already liked, then plays a one-shot Lottie like animation at the tap
 * point, unless the point falls in an excluded edge zone. The animation view is added to a parent
 * container, and RemoveViewOnAnimationEnd removes it when it finishes.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R
import com.torbedor.utils.ScreenMetrics

open class DoubleClickBlock : Block() {

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        // Each DoubleTapEvent posted under "double_tap_event" goes to onDoubleTap.
        observeEvent("double_tap_event", DoubleTapEvent::class.java).subscribe { onDoubleTap(it) }
    }

    private fun onDoubleTap(event: DoubleTapEvent?) {
        // With no unlock state, or a locked episode, neither the like nor the animation happens.
        val unlockState = findByType(EpisodeUnlockHolder.EpisodeUnlockState::class.java) ?: return
        if (!unlockState.isUnlocked)
            return
        val likeState = unlockState.likeInfo
        // Missing like info counts as not liked. Because like() runs only when unchecked, repeated
        // double taps never undo a like, but the animation still plays every time.
        if (likeState == null || !likeState.isChecked) {
            val likeBlock = findByType(LikeBlock::class.java)
            likeBlock?.like()
        }
        // The coordinates are truncated to Int, and a null event gives nulls, so showLikeAt
        // returns at once.
        showLikeAt(event?.x?.toInt(), event?.y?.toInt())
    }

    fun showLikeAt(x: Int?, y: Int?) {
        if (x == null || y == null)
            return
        //顶部距离不足50dp，不显示动画
        if (y < DensityUtil.dpToPx(50).toInt())
            return
        //底部高度小于当前屏幕160dp，不显示动画
        context?.applicationContext?.let {
            if (y > ScreenMetrics.getScreenHeight(context?.applicationContext) - DensityUtil.dpToPx(160).toInt())
                return
        }
        //屏幕下方三分之二区域内，距右侧不足80dp，不显示动画
        context?.applicationContext?.let {
            // For example, with a screen 1920 px high and 1080 px wide at density 3, the lower
            // zone starts at y 640, and taps there with x above 1080 - 240 = 840 are skipped.
            if (y > ScreenMetrics.getScreenHeight(context?.applicationContext) / 3) {
                if (x > ScreenMetrics.getScreenWidth(context?.applicationContext) - DensityUtil.dpToPx(80).toInt())
                    return
            }
        }

        // The parent group's content view comes first, then the parent of PlayerInfoBlock's view.
        // If neither is a ViewGroup, nothing is shown.
        val container = (getParentGroup()?.getContentView() ?: findByType(PlayerInfoBlock::class.java)?.getContentView()?.parent) as? ViewGroup
        container?.let { container ->
            val lottie = LottieAnimationView(container.context)
            lottie.setImageAssetsFolder("images")
            lottie.repeatCount = 0
            lottie.repeatMode = LottieDrawable.RESTART
            lottie.setAnimation(R.raw.lottie_like)
            lottie.addAnimatorListener(RemoveViewOnAnimationEnd(container, lottie))
            val params = RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(140).toInt(),
                DensityUtil.dpToPx(186).toInt()
            )
            // At density 3 the view is 420 x 558 px, so a tap at (500, 900) gives margins of 290
            // and 342. This centres the view horizontally on the tap, with its bottom edge at the
            // tap.
            params.leftMargin = x - params.width / 2
            params.topMargin = y - params.height * 1
            container.addView(lottie, params)
            lottie.playAnimation()
        }
    }
}
