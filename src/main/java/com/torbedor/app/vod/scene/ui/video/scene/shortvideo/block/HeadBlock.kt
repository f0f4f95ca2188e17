/*
 * Builds an author avatar with a follow badge overlaid at its bottom centre, and turns taps on
 * them into "on_click" events ("head_click", "follow_click") for other blocks to handle. The
 * avatar image and badge visibility are filled in when a "view_holder_bind" event carries true,
 * using the FollowInfo found by type. onCreateView stores both views in fields, which the click
 * listeners, bindUserInfo and the badge animation then read.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.dorvadex.xianRead.follow.FollowInfo
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.widgets.CircleImageView
import com.torbedor.utils.ToastUtil
import com.torbedor.utils.Util

open class HeadBlock : LoginBlock() {

    /**
     * Null until onCreateView assigns it, which is why every use is null-safe.
     */
    var avatarView: ImageView? = null
    var followView: ImageView? = null

    @SuppressLint("CheckResult", "UseCompatLoadingForDrawables")
    override fun onCreate() {
        super.onCreate()
        // onLoginStatusChanged is empty here, so registering has no visible effect in this block.
        registerLoginListener(this)
        // The listener attaches only if onCreateView has already assigned avatarView by the time
        // onCreate runs.
        avatarView?.setOnClickListener { onHeadClick(it) }
        observeEvent("view_holder_bind", Boolean::class.java).subscribe { bindUserInfo(it) }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        // A null parent throws here.
        val context = parent!!.context
        val container = FrameLayout(context)
        // The container is 7dp taller than the 48dp avatar, leaving room for the bottom-centred
        // badge. These LinearLayout params, including the 20dp bottom margin, take effect in a
        // LinearLayout parent.
        container.layoutParams = LinearLayout.LayoutParams(
            DensityUtil.dip2px(48).toInt(),
            DensityUtil.dip2px(55).toInt()
        ).apply {
            bottomMargin = DensityUtil.dip2px(20).toInt()
        }
        val avatarView = CircleImageView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                DensityUtil.dip2px(48).toInt(),
                DensityUtil.dip2px(48).toInt()
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        this.avatarView = avatarView
        container.addView(avatarView)
        val followView = ImageView(context).apply {
            setImageDrawable(parent.context.getDrawable(R.drawable.follow))
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
        }
        this.followView = followView
        container.addView(followView)
        return container
    }

    override fun onLoginStatusChanged(loginState: Boolean) {
    }

    private fun bindUserInfo(it: Boolean?) {
        // Only an explicit true binds; false or null leaves the current avatar and badge as they
        // are.
        if (it != true)
            return
        val followInfo = findByType(FollowInfo::class.java) ?: return
        avatarView?.let { loadImage(it, followInfo.avatarUrl) }
        // A followed author's badge is hidden. The click listener is replaced on every bind.
        followView?.visibility = if (followInfo.isFollowed) View.GONE else View.VISIBLE
        followView?.setOnClickListener {
            onFollowClick(it)
        }
    }

    private fun onFollowClick(it: View) {
        // When the network is unavailable, a toast is shown and no event is posted.
        if (!Util.isNetworkAvailable(context)) {
            ToastUtil.showToast("网络异常，请检查网络")
            return
        }
        // This block only posts the click; whatever handles "on_click" performs the follow.
        postEvent("on_click", "follow_click")
    }

    /**
     * The badge shrinks to zero over 150ms, swaps to the followed icon, grows back over 150ms,
     * waits 1000ms, fades out over 150ms, and is then hidden. It stays disabled throughout, so
     * taps cannot restart the sequence.
     */
    private fun playFollowAnimation() {
        followView?.isEnabled = false
        // X and Y animators share duration and interpolator so they stay in step. Only the X
        // animators carry listeners that start the next phase.
        val scaleY1 = ObjectAnimator.ofFloat(followView, "scaleY", 0.0f)
        val scaleX1 = ObjectAnimator.ofFloat(followView, "scaleX", 0.0f)
        scaleY1.duration = 150
        scaleX1.duration = 150
        scaleY1.interpolator = DecelerateInterpolator()
        scaleX1.interpolator = DecelerateInterpolator()


        val scaleY2 = ObjectAnimator.ofFloat(followView, "scaleY", 1.0f)
        val scaleX2 = ObjectAnimator.ofFloat(followView, "scaleX", 1.0f)
        scaleY2.duration = 150
        scaleX2.duration = 150
        scaleY2.interpolator = DecelerateInterpolator()
        scaleX2.interpolator = DecelerateInterpolator()

        val alpha1 = ObjectAnimator.ofFloat(followView, "alpha", 0.0f)
        alpha1.duration = 150
        alpha1.interpolator = DecelerateInterpolator()
        alpha1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                followView?.visibility = View.GONE
                // Alpha and enabled state are restored after hiding, so the badge looks and works
                // normally if a later bind shows it again.
                followView?.alpha = 1.0f
                followView?.isEnabled = true
            }
        })
        // 放大完成后停留一秒再淡出
        scaleX2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                followView?.postDelayed({
                    alpha1.start()
                }, 1000)
            }
        })

        scaleX1.addListener(object : AnimatorListenerAdapter() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The icon is swapped while the badge is scaled to zero, so the change itself is
                // never seen.
                followView?.setImageDrawable(context?.getDrawable(R.drawable.icon_followed))
                scaleY2.start()
                scaleX2.start()
            }
        })
        scaleY1.start()
        scaleX1.start()
    }

    private fun onHeadClick(view: View) {
        // Only posts the event; opening the author's page or anything else is left to the handler.
        postEvent("on_click", "head_click")
    }
}
