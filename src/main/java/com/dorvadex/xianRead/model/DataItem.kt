package com.dorvadex.xianRead.model

/** An item of a paged list, told apart from the others by [uuid]. */
interface DataItem {
    val uuid: String
}
