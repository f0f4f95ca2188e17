/*
 * Times nested sections on one thread, sending each to the platform Trace and to the log, indented
 * by depth. beginSection pushes a section onto a chain linked through parent. endSection pops the
 * innermost section and logs its elapsed uptime. Calls must pair in last-in-first-out order on the
 * thread that began them.
 */
package com.torbedor.iReader.app

import android.os.SystemClock
import android.os.Trace

import com.torbedor.iReader.tools.LOG

import kotlin.Lazy

class ClodLaunchTrace {
    companion object {
        const val TAG_PREFIX = "dj_"
        const val TRACE_TAG: String = TAG_PREFIX + "Trace"

        /**
         * Created on the first getLocal call; nothing here stores an instance into it, so callers
         * must set one per thread.
         */
        private val local: Lazy<ThreadLocal<ClodLaunchTrace>> = lazy { ThreadLocal<ClodLaunchTrace>() }

        @JvmStatic
        fun initialize() {
            //静态初始化
        }

        @JvmStatic
        fun getLocal(): ThreadLocal<ClodLaunchTrace>  = local.value
    }

    /**
     * Captured at construction, so the logs name the creating thread even if the object is used on
     * another thread.
     */
    private val threadName: String = Thread.currentThread().name
    private var currentSection: TraceSection? = null

    // 开始一个 Trace 片段
    fun beginSection(sectionName: String) {
        Trace.beginSection(TRACE_TAG + sectionName)

        val section: TraceSection = TraceSection.obtain().apply {
            this.name = sectionName
            this.startTime = SystemClock.uptimeMillis()
            this.parent = currentSection
            // For example, if A begins and then B begins, A gets depth 0 and B depth 1; ending B
            // makes A current again.
            this.depth = if (currentSection == null) 0 else currentSection!!.depth + 1
        }

        currentSection = section
        LOG.D(TRACE_TAG + " " + threadName,
            TraceIndent.indent(section.depth) + sectionName + " begin")
    }

    // 打印分隔线
    fun printSeparator() {
        LOG.D(TRACE_TAG + " " + threadName, "-------------------------------------")
    }

    // 结束当前 Trace 片段
    fun endSection() {
        // With no open section, nothing is logged and Trace.endSection is not called.
        currentSection?.let {
            Trace.endSection()
            LOG.E(TRACE_TAG + " " + threadName,
                TraceIndent.indent(it.depth) + it.name + " end 耗时：" + (SystemClock.uptimeMillis() - it.startTime) + "ms")
            currentSection = it.parent
            // The section is recycled only after its parent, name and start time have been read.
            it.recycle()
        }
    }
}
