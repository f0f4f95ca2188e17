/*
 * Carries gift settings for new users (display flags, where to show, a jump path, cash limits and
 * remaining chapters) and can be passed between Android components as a Parcelable. An empty
 * showPosition is read back as "reading".
 */
package com.torbedor.iReader.read.task

import android.os.Parcel
import android.os.Parcelable

class NewUsrGiftData : Parcelable {
    /**
     * 是否展示在书店
     */
    var bookStoreIsShow = false

    /**
     * 是否显示
     */
    var isShow = false

    /**
     * 在哪儿展示，为空时默认reading
     */
    private var showPosition: String = ""

    /**
     * 跳转路径
     */
    var jumpUrl: String = ""

    /**
     * 最大可领取余额
     */
    var maxCash = 0.0
    /**
     * 月度最大可领取余额
     */
    var monthMaxCash : Double = 0.0

    /**
     * 剩余订阅章节
     */
    var chapterNum = 0

    fun getShowPositionOrDefault(): String {
        return if (showPosition.isEmpty()) {
            "reading"
        } else showPosition
    }

    fun setShowPosition(showPosition: String) {
        this.showPosition = showPosition
    }

    override fun toString(): String {
        return "NewUsrGiftData: " + "maxCash=" + maxCash + ", monthMaxCash=" + monthMaxCash + ", showPosition=" + getShowPositionOrDefault() + ", chapterNum=" + chapterNum + ", jumpUrl=" + jumpUrl + ", bookStoreIsShow=" + bookStoreIsShow + ", isShow=" + isShow
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two doubles, a string, then an
     * int. Changing one side without the other misreads every later field. The flags and
     * showPosition are not in the parcel and keep their defaults.
     */
    constructor(parcel: Parcel) {
        maxCash = parcel.readDouble()
        monthMaxCash = parcel.readDouble()
        jumpUrl = java.lang.String.valueOf(parcel.readString())
        chapterNum = parcel.readInt()
    }

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(maxCash)
        parcel.writeDouble(monthMaxCash)
        parcel.writeString(jumpUrl)
        parcel.writeInt(chapterNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up that static field to rebuild the object from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NewUsrGiftData> {
        override fun createFromParcel(parcel: Parcel): NewUsrGiftData {
            return NewUsrGiftData(parcel)
        }

        override fun newArray(size: Int): Array<NewUsrGiftData?> {
            return arrayOfNulls(size)
        }
    }
}
