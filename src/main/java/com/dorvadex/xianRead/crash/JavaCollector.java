/*
 * A CrashCollector bound to CrashType.JAVA, so step 0 of assemble records "JAVA" as each report's
 * crash_type.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of JAVA crashes. */
class JavaCollector extends CrashCollector {

    JavaCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.JAVA, context, config, settings);
    }
}
