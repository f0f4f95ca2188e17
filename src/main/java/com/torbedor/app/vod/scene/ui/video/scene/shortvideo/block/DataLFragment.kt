/*
 * Defines the event-key strings that the short-video blocks share. The class extends Block but
 * adds no behavior, so only its companion constants are used. In the blocks shown, ON_CLICK is
 * observed as a String, TRACK_PLAY_TIME as a JSONObject, and the flag-style keys as Boolean.
 * PLAY_BACK_EVENT is observed as an Event by DemoClickBlock and as a String by the cover and
 * light-layout blocks.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import com.torbedor.app.view.block.Block

/**
 * Keys that blocks pass to observeEvent(); a sender and its observers must use the same key string and
 * payload type.
 */
class DataLFragment : Block() {
    companion object {
        /**
         * Observed with a Boolean payload, and the cover block reloads its image only when the
         * value is true.
         */
        const val VIEW_HOLDER_BIND = "view_holder_bind"   //ViewHoldBind 方法

        const val ITEM_DATA_INVALID = "item_data_invalid"
        const val REFRESH_LOCK_STATUS = "refresh_lock_status"
        const val COMPLETED_EVENT = "completed_event"
        const val VIDEO_VIEW_BIND = "video_view_bind"
        const val VIDEO_START_PLAYING = "video_start_playing"
        const val IS_ATTACH_FROM_WINDOW = "is_attach_from_window"

        const val PLAYER_PROGRESS = "player_progress"
        const val PLAY_BACK_EVENT = "play_back_event"
        const val TRACK_PLAY_TIME = "track_play_time"
        const val DRAG_SEEK_END = "drag_seek_end"
        const val DRAG_SEEK_EVENT = "drag_seek_event"
        const val IMMERSE_STATE_CHANGE = "immerse_state_change"
        const val PARENT_BLOCK_MANAGER = "parent_block_manager"
        const val UNLOCK_SUCCESS = "unlock_success"
        const val VIDEO_PAUSE_SHOW = "video_pause_show"
        const val VIDEO_PAUSE_DISMISS = "video_pause_dismiss"
        const val AD_BOTTOM_MARGIN = "ad_bottom_margin"


        const val PAGE_ITEM = "page_item"
        const val ON_CLICK = "on_click"

        const val ON_CLICK_EXTRA = "on_click_extra"
        /**
         * Unlike its neighbours, this value mixes case, so senders should reference the constant
         * rather than retype the string.
         */
        const val ON_PAGE_SELECTED = "onPage_selected"

        const val CLEAR_SCREEN = "clear_screen"

        const val SINGLE_TAP_EVENT = "single_tap_event"
        const val DOUBLE_TAP_EVENT = "double_tap_event"

        const val LONG_PRESS_EVENT = "long_press_event"
    }
}
