/*
 * Collector for CrashType.PORTRAIT that passes its context, config and settings up to
 * CrashCollector, and whose assemble only delegates to the parent.
 */
package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;

class PortraitCollector extends CrashCollector {

    PortraitCollector(Context context, CrashConfig config, CrashSettings settings) {
        super(CrashType.PORTRAIT, context, config, settings);
    }

    @Override
    public com.apm.insight.entity.OooO00o assemble(int index, com.apm.insight.entity.OooO00o report) {
        return super.assemble(index, report);
    }
}
