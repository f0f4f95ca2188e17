package com.dorvadex.xianRead.model

/** An item's position in its list, posted as an event value. */
class PositionValue(private val value: Int) {
    fun getValue(): Int = value
}
