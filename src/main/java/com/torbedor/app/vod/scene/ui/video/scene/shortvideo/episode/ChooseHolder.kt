/*
 * Holds the views of one episode cell, looked up once per inflated item. Because the fields are
 * non-null, construction fails if the item layout lacks any of these ids.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.torbedor.app.vod.scene.R

class ChooseHolder(item: View) : RecyclerView.ViewHolder(item) {
    var orderText: TextView = item.findViewById(R.id.order)
    var playView: LottieAnimationView = item.findViewById(R.id.play_iv)
    var statusIcon: ImageView = item.findViewById(R.id.iv_status)
    var removedIcon: ImageView = item.findViewById(R.id.iv_removed)
}
