/*
 * A CrashCollector bound to CrashType.ENSURE, so step 0 of assemble records "ENSURE" as each
 * report's crash_type.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of ENSURE crashes. */
class EnsureCollector extends CrashCollector {

    EnsureCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.ENSURE, context, config, settings);
    }
}
