package com.torbedor.iReader.widget.floatingview

/** What the host of a floating reward view hears: the view wants its timer stopped or started, or was tapped. */
interface FloatingViewListener {
    fun onStopTimer()

    fun onClick()

    fun onStartTimer()
}
