/*
 * A CrashCollector bound to CrashType.BLOCK, so step 0 of assemble records "BLOCK" as each
 * report's crash_type.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of BLOCK crashes. */
class BlockCollector extends CrashCollector {

    BlockCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.BLOCK, context, config, settings);
    }
}
