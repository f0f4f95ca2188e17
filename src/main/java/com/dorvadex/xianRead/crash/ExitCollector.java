/*
 * A CrashCollector bound to CrashType.EXIT, so step 0 of assemble records "EXIT" as each report's
 * crash_type.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of EXIT crashes. */
class ExitCollector extends CrashCollector {

    ExitCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.EXIT, context, config, settings);
    }
}
