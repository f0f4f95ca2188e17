/*
 * Draws the follow button on the short video: a Lottie icon above a text label. The icon and label
 * depend on isFollowed() of the EpisodeUnlockState found by type. Clicks are not handled here but
 * posted as an "on_click" event carrying "collect_click". The view is redrawn on a true
 * "video_view_bind" or when updateCollectState or playCollectAnimation is called. setIconSize
 * switches the icon between 36dp at rest and 42dp while the animation plays.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.dialog.DialogActions
import com.dorvadex.xianRead.dialog.UnlockDialog
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.isFollowed

class CollectBlock : LoginBlock() {

    var animView: LottieAnimationView? = null
    var label: TextView? = null

    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()
        registerService(this)
        // getContentView() is read at bind time, so the listener attaches only if the view was
        // created first. A tap anywhere on the column, label included, counts as a click.
        getContentView()?.setOnClickListener {
            emitCollectClick()
        }
        observeEvent("video_view_bind", Boolean::class.java).subscribe { onVideoViewBind(it) }
    }

    private fun onVideoViewBind(bind: Boolean?) {
        if (bind != true) return
        updateCollectState()
    }

    override fun onCreateView(inflater: LayoutInflater?, group: ViewGroup?): View {
        val ret = LinearLayout(group!!.context)
        ret.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        ret.orientation = LinearLayout.VERTICAL
        ret.gravity = Gravity.CENTER_HORIZONTAL

        // The fixed 42dp box around the icon keeps the label in place while the icon grows from
        // 36dp to 42dp during the animation.
        val circLayout = FrameLayout(group.context)
        circLayout.layoutParams = LinearLayout.LayoutParams(
            DensityUtil.dpToPx(42).toInt(),
            DensityUtil.dpToPx(42).toInt()
        )
        ret.addView(circLayout)

        animView = LottieAnimationView(group.context)
        // Starts at 32dp, but the first updateCollectState call resizes it to 36dp.
        animView?.layoutParams = FrameLayout.LayoutParams(
            DensityUtil.dpToPx(32).toInt(),
            DensityUtil.dpToPx(32).toInt()
        ).apply {
            gravity = Gravity.CENTER
        }
        circLayout.addView(animView)

        label = TextView(group.context)
        label?.setShadowLayer(4f, 0f, 0f, Color.parseColor("#3f000000"))
        label?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        label?.setTextColor(Color.parseColor("#ffffff"))
        label?.textSize = 12f
        ret.addView(label)
        return ret
    }

    public fun updateCollectState() {
        // Puts the icon back to the resting 36dp before choosing the image and label.
        setIconSize(36)
        val hodler = findByType(
            EpisodeUnlockHolder.EpisodeUnlockState::class.java
        )
        if (hodler != null && hodler.isFollowed()) {
            animView?.setImageResource(R.drawable.colleted)
            label?.text = "已追剧"
        } else {
            animView?.setImageResource(R.drawable.collect)
            label?.text = "追剧"
        }
    }

    fun playCollectAnimation() {
        animView?.visibility = View.VISIBLE
        animView?.setImageAssetsFolder("images")
        animView?.repeatCount = 0
        animView?.setAnimation(R.raw.lottie_collect_anim)
        // Clearing old listeners first stops repeated calls from stacking resize callbacks on the
        // same view.
        animView?.removeAllAnimatorListeners()
        animView?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                setIconSize(42)
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                setIconSize(36)
                // When the animation ends, the icon is left on the followed image whatever the
                // state is. The label below is set from isFollowed() right away, before the
                // animation finishes.
                animView?.setImageResource(R.drawable.colleted)
            }

        })
        animView?.playAnimation()
        val hodler = findByType(
            EpisodeUnlockHolder.EpisodeUnlockState::class.java
        )
        if (hodler != null && hodler.isFollowed()) {
            label?.text = "已追剧"
        } else {
            label?.text = "追剧"
        }
    }


    public fun emitCollectClick() {
        postEvent("on_click", "collect_click")
    }

    fun setIconSize(widthDp: Int) {
        val px = DensityUtil.dpToPx(widthDp).toInt()
        val layoutParams = animView?.layoutParams
        // Reassigning layout params asks for a new layout, so an unchanged width skips that work.
        // Only width is compared because this method always sets width and height to the same
        // value.
        if (layoutParams?.width == px) {
            return // 尺寸未变时不重复设置布局参数
        }
        layoutParams?.width = px
        layoutParams?.height = px
        animView?.layoutParams = layoutParams
    }

    override fun onLoginStatusChanged(loginStatus: Boolean) {
    }

    /**
     * Does nothing without a context. Otherwise it builds a new UnlockDialog on each call, wires
     * in the given listener and shows it.
     */
    fun showDialog(onButtonClick: DialogActions.ButtonClickListener) {
        if (context == null) {
            return
        }
        val mUnlockDialog = UnlockDialog(context!!)
        mUnlockDialog.setButtonClickListener(onButtonClick)
        mUnlockDialog.show()
    }
}
