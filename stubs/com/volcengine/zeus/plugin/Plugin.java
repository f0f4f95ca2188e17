// Stand-in for the zeus plug-in host's Plugin record, which can't be had here.
package com.volcengine.zeus.plugin;

public class Plugin {
    /** Park activity intent extras in memory rather than in the intent. */
    public boolean mUseMemoryForActivityIntent;
}
