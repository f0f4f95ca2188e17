/*
 * Parcelable video URL and size; a square size, including the default 0 by 0, counts as
 * horizontal.
 */
package com.torbedor.iReader.read.ui.bean

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoInfo(
    val url: String = "",
    val width: Int = 0,
    val height: Int = 0
) : Parcelable {
    // 不参与序列化与比较，默认按宽高判断是否横向
    @IgnoredOnParcel
    var isHorizontal: Boolean = width >= height
}
