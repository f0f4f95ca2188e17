package com.dorvadex.xianRead.model

/** A reference by id (a drama's tag or episode). */
data class DramaRef(val id: String?)
