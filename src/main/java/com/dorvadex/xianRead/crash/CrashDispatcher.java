/*
 * Routes crash reports to one cached collector per CrashType and packs several reports into a
 * single upload. getInstance builds the only dispatcher from the context returned by
 * OooOO0O.OooOoO(), so that context must exist before the first call. process and
 * processWithListener look up or create the collector for a type and hand it the report. A null or
 * unhandled type returns the report unchanged. buildReport wraps a list of reports, the given
 * filters and a header into one report object.
 */
package com.dorvadex.xianRead.crash;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apm.insight.CrashType;
import com.apm.insight.OooO0O0;
import com.apm.insight.OooOO0O;
import com.apm.insight.entity.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 上报器
 */
public class CrashDispatcher {

    /**
     * Holds the single dispatcher; it is written only inside the synchronized getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile CrashDispatcher instance;
    private Context context;
    private CrashConfig config;
    private CrashSettings settings;
    /**
     * Filled lazily by getCollector, under its lock, with at most one collector per type.
     */
    private Map<CrashType, CrashCollector> collectors = new HashMap<>();

    private CrashDispatcher(@NonNull Context context) {
        this.context = context;
        // A throwable from creating config or settings is passed to OooO0O0 under the tag
        // "NPTH_CATCH" instead of escaping. The dispatcher is still built, and a field that was
        // not assigned stays null and is handed to collectors as is.
        try {
            config = CrashConfig.create();
            settings = new CrashSettings(context);
        } catch (Throwable e) {
            OooO0O0.OooO00o().OooO0OO("NPTH_CATCH", e);
        }
    }

    @Nullable
    private synchronized CrashCollector getCollector(CrashType crashType) {
        CrashCollector collector = collectors.get(crashType);
        if (collector != null) {
            return collector;
        }
        switch (crashType) {
            case NATIVE:
                collector = new NativeCollector(context, config, settings);
                break;
            case ANR:
                collector = new AnrCollector(context, config, settings);
                break;
            case ENSURE:
                collector = new EnsureCollector(context, config, settings);
                break;
            case LAUNCH:
                collector = new LaunchCollector(context, config, settings);
                break;
            case DART:
                collector = new DartCollector(context, config, settings);
                break;
            case JAVA:
                collector = new JavaCollector(context, config, settings);
                break;
            case PORTRAIT:
                collector = new PortraitCollector(context, config, settings);
                break;
            case BLOCK:
                collector = new BlockCollector(context, config, settings);
                break;
            case CUSTOM_JAVA:
                collector = new CustomJavaCollector(context, config, settings);
                break;
            case EXIT:
                collector = new ExitCollector(context, config, settings);
            default:
                break;
        }
        // Only non-null collectors are stored, so an unlisted type is checked again on every call
        // and keeps returning null.
        if (collector != null) {
            collectors.put(crashType, collector);
        }
        return collector;
    }

    /**
     * When OooOO0O.OooOoO() returns null, this throws and stores nothing, so a later call tries
     * again.
     */
    public static synchronized CrashDispatcher getInstance() {
        if (instance == null) {
            Context context = OooOO0O.OooOoO();
            if (context == null) {
                throw new IllegalArgumentException("NpthBus not init");
            }
            instance = new CrashDispatcher(context);
        }
        return instance;
    }

    /**
     * 处理上报内容
     *
     * @param reportType 上报类型
     * @param report    内容
     * @return 处理后的内容
     */
    public com.apm.insight.entity.OooO00o process(CrashType reportType, com.apm.insight.entity.OooO00o report) {
        if (reportType == null) {
            return report;
        }
        // Same as processWithListener with no listener and pack set to false.
        CrashCollector collector = getCollector(reportType);
        if (collector != null) {
            return collector.collect(report, null, false);
        }
        return report;
    }

    /**
     * Passes the listener and pack flag straight to the collector; a null type or no collector
     * returns the report untouched.
     */
    public com.apm.insight.entity.OooO00o processWithListener(CrashType reportType, com.apm.insight.entity.OooO00o report, @Nullable CrashCollector.Listener listener, boolean pack) {
        if (reportType == null) {
            return report;
        }
        CrashCollector collector = getCollector(reportType);
        if (collector != null) {
            return collector.collect(report, listener, pack);
        }
        return report;
    }

    public com.apm.insight.entity.OooO00o buildReport(List<com.apm.insight.entity.OooO00o> reports, JSONArray filters) {
        // A null or empty list gives null rather than an empty pack.
        if (reports == null || reports.isEmpty()) {
            return null;
        }
        com.apm.insight.entity.OooO00o reportPack = new com.apm.insight.entity.OooO00o();
        JSONArray reportArr = new JSONArray();
        for (com.apm.insight.entity.OooO00o report : reports) {
            // Each report's Oooo0() value is added in list order.
            reportArr.put(report.Oooo0());
        }
        reportPack.OooOO0o("data", reportArr);
        reportPack.OooOO0o("all_data", filters);
        // The header is built from the context, run through these Header calls in order, then
        // attached to the pack.
        Header header = Header.OooO00o(context);
        Header.OooO0OO(header);
        header.OooOO0O();
        header.OooOOO0();
        header.OooOOOO();
        Header.OooO0oo(header);
        reportPack.OooO0o0(header);
        return reportPack;
    }
}
