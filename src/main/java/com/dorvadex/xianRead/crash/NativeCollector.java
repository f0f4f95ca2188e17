/*
 * A CrashCollector bound to CrashType.NATIVE, so step 0 of assemble records "NATIVE" as each
 * report's crash_type.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of NATIVE crashes. */
class NativeCollector extends CrashCollector {

    NativeCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.NATIVE, context, config, settings);
    }
}
