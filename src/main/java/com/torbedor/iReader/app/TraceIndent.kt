package com.torbedor.iReader.app

/** The indent that shows how deep a trace section is nested: two spaces a level. */
object TraceIndent {
    fun indent(depth: Int): String = "  ".repeat(depth)
}
