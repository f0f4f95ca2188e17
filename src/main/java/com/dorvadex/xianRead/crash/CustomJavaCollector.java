/*
 * A CrashCollector bound to CrashType.CUSTOM_JAVA, so step 0 of assemble records "CUSTOM_JAVA" as
 * each report's crash_type field.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

/** Completes the reports of CUSTOM_JAVA crashes. */
class CustomJavaCollector extends CrashCollector {

    CustomJavaCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.CUSTOM_JAVA, context, config, settings);
    }
}
