/*
 * Reuses ended trace sections through a free list linked by next, guarded by one lock and capped
 * at 16 entries; recycle empties a section before pushing it, so obtain hands out blank sections.
 */
package com.torbedor.iReader.app

/**
 * One open section of a ClodLaunchTrace. Sections are pooled: obtain one, and recycle it once it
 * has ended.
 */
class TraceSection private constructor() {
    var name: String = ""
    var startTime: Long = 0L
    var parent: TraceSection? = null
    var depth: Int = 0
    private var next: TraceSection? = null

    fun recycle() {
        name = ""
        startTime = 0L
        parent = null
        depth = 0
        synchronized(lock) {
            // A full pool leaves the section to the garbage collector.
            if (poolSize < MAX_POOL) {
                next = pool
                pool = this
                poolSize++
            }
        }
    }

    companion object {
        private const val MAX_POOL = 16
        private val lock = Any()
        private var pool: TraceSection? = null
        private var poolSize = 0

        fun obtain(): TraceSection {
            synchronized(lock) {
                // Pops the head and clears its next link; an empty pool falls through to a new
                // section.
                pool?.let {
                    pool = it.next
                    it.next = null
                    poolSize--
                    return it
                }
            }
            return TraceSection()
        }
    }
}
