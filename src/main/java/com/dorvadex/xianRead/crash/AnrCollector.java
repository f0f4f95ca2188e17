/*
 * A CrashCollector bound to CrashType.ANR, so step 0 of assemble records "ANR" as crash_type.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of ANR crashes. */
class AnrCollector extends CrashCollector {

    AnrCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.ANR, context, config, settings);
    }
}
