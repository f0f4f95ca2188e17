package com.dorvadex.xianRead.crash;

import android.content.Context;

import com.apm.insight.CrashType;
import com.apm.insight.entity.Header;
import com.apm.insight.entity.OooO00o;

/**
 * Completes the reports of one crash type in steps (assemble): 0 the type and time, 1 the app, 2 the build. collect()
 * runs the steps, telling the listener after each, and with pack adds the device header.
 */
public abstract class CrashCollector {

    private static final int STEPS = 3;

    /** Hears each step of a report. */
    public interface Listener {
        void onStep(int index, OooO00o report);
    }

    protected final CrashType type;
    protected final Context context;
    protected final CrashConfig config;
    protected final CrashSettings settings;

    protected CrashCollector(CrashType type, Context context, CrashConfig config, CrashSettings settings) {
        this.type = type;
        this.context = context;
        this.config = config;
        this.settings = settings;
    }

    public OooO00o collect(OooO00o report, Listener listener, boolean pack) {
        for (int i = 0; i < STEPS; i++) {
            report = assemble(i, report);
            if (listener != null) {
                listener.onStep(i, report);
            }
        }
        if (pack) {
            report.OooO0o0(Header.OooO00o(context));
        }
        return report;
    }

    public OooO00o assemble(int index, OooO00o report) {
        switch (index) {
            case 0:
                report.OooOO0o("crash_type", type.name());
                report.OooOO0o("crash_time", System.currentTimeMillis());
                break;
            case 1:
                if (settings != null) {
                    report.OooOO0o("package", settings.packageName);
                    report.OooOO0o("app_version", settings.versionName);
                }
                break;
            case 2:
                if (config != null) {
                    report.OooOO0o("channel", config.channel);
                }
                break;
            default:
                break;
        }
        return report;
    }
}
