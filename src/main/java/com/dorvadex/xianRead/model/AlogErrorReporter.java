package com.dorvadex.xianRead.model;

import com.torbedor.iReader.crashcollect.CrashHandler;

/** Reports the failures of the log uploads as caught crashes (CrashHandler), under the caller's tag. */
public class AlogErrorReporter {

    public static class Monitor {
        public void reportException(Throwable e, String tag) {
            CrashHandler.throwCustomCrash(tag, e);
        }
    }

    /** Holds the one monitor. */
    public static class Reporter {
        public static final Monitor monitor = new Monitor();
    }
}
