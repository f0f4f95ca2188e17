package com.torbedor.utils

/**
 * onElse always passes the stored flag to the block, whatever its value.
 */
class BooleanElse(private val enabled: Boolean) : BooleanExt {

    override fun onElse(elseBlock: (Boolean) -> Unit) {
        elseBlock(enabled)
    }
}
