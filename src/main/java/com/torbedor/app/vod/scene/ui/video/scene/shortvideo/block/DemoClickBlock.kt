/*
 * Turns bus events into hooks that subclasses can override. onCreate subscribes to the click,
 * long-press, item-invalid, single-tap, playback and play-time keys, and each private handler
 * filters the payload before calling an open method. Follow, collect, head, menu and like fall
 * back to a toast, and the other hooks do nothing by default. Playback Events pass through
 * eventListener, which reacts to a single event code.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import com.bytedance.playerkit.utils.event.Dispatcher
import com.bytedance.playerkit.utils.event.Event
import com.torbedor.app.view.block.Block
import com.torbedor.utils.ToastUtil
import org.json.JSONObject

/**
 * 通用的点击模块
 */
open class DemoClickBlock : Block() {


    /**
     * Not registered with any Dispatcher here; it runs only when handlePlayBack hands it an Event.
     * Any code other than 2008 is ignored, and onPlayerEvent gets no arguments, so overrides
     * cannot tell which event fired.
     */
    private val eventListener = Dispatcher.EventListener { event: Event ->
        when (event.code()) {
            2008 -> {
                onPlayerEvent()
            }
        }
    }

    /**
     * The values returned by subscribe are discarded, so the lint check for ignored results is
     * suppressed, and nothing in this class cancels these subscriptions.
     */
    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()

        observeEvent(DataLFragment.ON_CLICK, String::class.java)
            .subscribe(this::handleClickAction)


        observeEvent(DataLFragment.LONG_PRESS_EVENT, Boolean::class.java)
            .subscribe(this::handleLongPress)

        observeEvent(DataLFragment.ITEM_DATA_INVALID, Boolean::class.java)
            .subscribe(this::handleItemDataInvalid)

        observeEvent(DataLFragment.SINGLE_TAP_EVENT, Boolean::class.java)
            .subscribe(this::handleSingleTap)

        observeEvent(DataLFragment.PLAY_BACK_EVENT, Event::class.java)
            .subscribe(this::handlePlayBack)

        observeEvent(DataLFragment.TRACK_PLAY_TIME, JSONObject::class.java)
            .subscribe(this::handleTrackPlayTime)


    }

    private fun handleClickAction(action: String?) {
        // Matching is exact on the string, so null or an unlisted action such as "share_click"
        // falls through with no effect.
        when (action) {
            "follow_click" -> onFollowClick()
            "collect_click" -> onCollectClick()
            "unlock_click" -> onUnlockClick()
            "like_click" -> onLikeClick()
            "menu_click" -> onMenuClick()
            "seek_click" -> onSeekClick()
            "immerse_click" -> onImmerseClick()
            "head_click" -> onHeadClick()
        }
    }

    private fun handleLongPress(isLongPress: Boolean) {
        // A false payload is dropped, so only true reaches onLongPress; the item-invalid and
        // single-tap handlers below follow the same rule.
        if (isLongPress) {
            onLongPress()
        }
    }

    private fun handleItemDataInvalid(isInvalid: Boolean) {
        if (isInvalid) {
            onItemDataInvalid()
        }
    }

    private fun handleSingleTap(isSingleTap: Boolean) {
        if (isSingleTap) {
            onSingleTap()
        }
    }

    private fun handlePlayBack(event: Event) {
        eventListener.onEvent(event)
    }

    private fun handleTrackPlayTime(trackData: JSONObject?) {
        // The payload is forwarded as is, including null.
        onTrackPlayTime(trackData)
    }

    open fun onFollowClick() {
        ToastUtil.show("点击关注")
    }

    open fun onCollectClick() {
        ToastUtil.show("点击收藏")
    }
    open fun  onHeadClick(){
        ToastUtil.show("点击头像")
    }

    open fun onMenuClick() {
        ToastUtil.show("点击选集")
    }

    open fun onLikeClick() {
        ToastUtil.show("点击喜欢")
    }

    open fun onSeekClick() {}

    open fun onUnlockClick() {}

    /**
     * 沉浸-沉浸按钮
     */
    open fun onImmerseClick() {}

    open fun onPlayStart() {}

    open fun onPlayResume() {}

    open fun onPlayPause() {}

    open fun onLongPress() {}

    open fun onItemDataInvalid() {}

    open fun onPlayerEvent() {}

    open fun onSingleTap() {}

    open fun onTrackPlayTime(trackData: JSONObject?) {}
}
