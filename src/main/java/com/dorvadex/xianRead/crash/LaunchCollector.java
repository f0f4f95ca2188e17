/*
 * A CrashCollector bound to CrashType.LAUNCH, so step 0 of assemble records "LAUNCH" as each
 * report's crash_type.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of LAUNCH crashes. */
class LaunchCollector extends CrashCollector {

    LaunchCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.LAUNCH, context, config, settings);
    }
}
