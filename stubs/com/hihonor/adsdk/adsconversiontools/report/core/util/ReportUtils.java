// Stand-in for the Honor ads conversion tools' report parameters, which can't be had here.
package com.hihonor.adsdk.adsconversiontools.report.core.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class ReportUtils {
    public static Map<String, String> defaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("model", Build.MODEL);
        return params;
    }
}
