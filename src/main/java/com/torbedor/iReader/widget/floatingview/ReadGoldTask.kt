package com.torbedor.iReader.widget.floatingview

/** The server's watch-to-earn task of the user: [gold] for [targetSeconds] of watching today, [doneSeconds] done. */
data class ReadGoldTask(val targetSeconds: Long, val doneSeconds: Long, val gold: Int)
