/*
 * Subscribes in onCreate to four ShortPlay events and hands each to an overridable hook. By
 * default every hook does nothing or returns the item unchanged, so subclasses supply the
 * behaviour.
 */
package com.torbedor.app.contentstore.view.block

import android.annotation.SuppressLint
import com.dorvadex.xianRead.model.ShortPlay
import com.torbedor.app.view.block.Block

open class EventBlock : Block() {
    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        observeEvent("ON_ITEM_CLICK", ShortPlay::class.java).subscribe {
            onItemClicked(it)
        }
        // Collect clicks and status queries both answer on ON_GET_ITEM_COLLECT_STATUS_RESULT, so
        // listeners get the same reply event for either request.
        observeEvent("ON_ITEM_COLLECT_CLICK", ShortPlay::class.java).subscribe {
            postEvent("ON_GET_ITEM_COLLECT_STATUS_RESULT", prepareItemCollect(it))
        }
        observeEvent("ON_GET_ITEM_COLLECT_STATUS", ShortPlay::class.java).subscribe {
            postEvent("ON_GET_ITEM_COLLECT_STATUS_RESULT", prepareCollectStatus(it))
        }

        observeEvent("ON_EXPOSURE_ITEM", ShortPlay::class.java).subscribe {
            onItemExposed(it)
        }
    }


    open fun prepareItemCollect(shortPlay: ShortPlay): ShortPlay {
        return shortPlay
    }

    open fun onItemExposed(shortPlay: ShortPlay) {

    }

    open fun prepareCollectStatus(shortPlay: ShortPlay): ShortPlay {
        return shortPlay
    }

    open fun onItemClicked(shortPlay: ShortPlay) {

    }
}
