/*
 * Parcelable record of short-drama viewing: a pre-entry timestamp, the watch duration and the
 * entry count, defaulting to empty or zero.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlayerRecordData(
    var timestamp: String = "", // 进入短剧前的时间戳
    var duration: Long = 0L,// 进入短剧后，看剧时长
    var startCount: Int = 0,// 进入短剧的次数
) : Parcelable
