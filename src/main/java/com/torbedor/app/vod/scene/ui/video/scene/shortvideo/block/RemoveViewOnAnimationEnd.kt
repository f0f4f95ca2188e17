/*
 * An animator listener that removes the given Lottie view from its ViewGroup when its animation
 * ends. The start, repeat and cancel callbacks do nothing, so a cancelled animation leaves the
 * view attached.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.animation.Animator
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView

class RemoveViewOnAnimationEnd(private val group: ViewGroup, private val view: LottieAnimationView) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        group.removeView(view)
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
