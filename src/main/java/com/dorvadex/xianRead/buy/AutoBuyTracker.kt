package com.dorvadex.xianRead.buy

import com.torbedor.iReader.Platform.Collection.behavior.BEvent

/** Reports the auto-buy switch of the chapter purchase each time it is read. */
class AutoBuyTracker {
    companion object {
        fun onSwitchRead(autoBuy: Boolean) {
            BEvent.event("auto_buy_switch", mapOf("status" to if (autoBuy) "on" else "off"))
        }
    }
}
