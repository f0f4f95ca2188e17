package com.torbedor.utils

/** The "else" part of a boolean check: [onElse] gets the checked value. */
interface BooleanExt {
    fun onElse(elseBlock: (Boolean) -> Unit)
}
