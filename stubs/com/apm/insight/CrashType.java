// Stand-in for the APMInsight crash SDK's CrashType, which can't be had here.
package com.apm.insight;

public enum CrashType {
    NATIVE, ANR, ENSURE, LAUNCH, DART, JAVA, PORTRAIT, BLOCK, CUSTOM_JAVA, EXIT
}
