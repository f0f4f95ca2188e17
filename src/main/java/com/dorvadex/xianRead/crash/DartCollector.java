/*
 * A CrashCollector bound to CrashType.DART, so step 0 of assemble records "DART" as each report's
 * crash_type.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of DART crashes. */
class DartCollector extends CrashCollector {

    DartCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.DART, context, config, settings);
    }
}
