/*
 * Checks that BooleanElse.onElse runs its block for both false and true, passing that value.
 */
package com.torbedor.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class BooleanElseTest {
    @Test
    fun onElseRunsWithTheCheckedValue() {
        val seen = mutableListOf<Boolean>()
        BooleanElse(false).onElse { seen.add(it) }
        BooleanElse(true).onElse { seen.add(it) }
        assertEquals(listOf(false, true), seen)
    }
}
