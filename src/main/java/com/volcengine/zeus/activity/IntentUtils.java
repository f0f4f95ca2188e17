/*
 * Moves an intent's extras into static in-memory maps and leaves only a long key under
 * "zeus_use_memory" in the intent, then puts them back from that key. saveExtrasToMemory must run
 * before restoreExtras for the same key. The maps are shared by all intents.
 */
package com.volcengine.zeus.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.volcengine.zeus.Zeus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class IntentUtils {
    /**
     * Keyed by the millisecond stamp, moved up to the next free key when already taken. A strong
     * reference is also held until restore, so the extras are not collected before then.
     */
    static HashMap<Long, WeakReference<Bundle>> useMemoryBundles = new HashMap<>();

    private static HashMap<Long, Bundle> heldBundles = new HashMap<>();

    @Keep
    public static void setUseMemory(Intent intent) {
        // The current time is nonzero, so saveExtrasToMemory later treats this intent as opted in.
        intent.putExtra("zeus_use_memory", System.currentTimeMillis());
    }

    public static void saveExtrasToMemory(Intent intent, String pluginName) {
        long useMemory = intent.getLongExtra("zeus_use_memory", 0L);
        // The plugin flag forces the memory path even without setUseMemory.
        if (Zeus.getPlugin(pluginName).mUseMemoryForActivityIntent && useMemory == 0L) {
            useMemory = System.currentTimeMillis();
        }
        if (useMemory != 0L) {
            Bundle b = intent.getExtras();
            // Clearing extras leaves only the key in the intent.
            intent.replaceExtras((Bundle) null);
            // If 1000 and 1001 are taken, the key becomes 1002.
            while (useMemoryBundles.containsKey(useMemory)) {
                useMemory++;
            }
            useMemoryBundles.put(useMemory, new WeakReference<>(b));
            heldBundles.put(useMemory, b);
            intent.putExtra("zeus_use_memory", useMemory);
        }
    }

    public static void restoreExtras(Intent intent) {
        long useMemory = intent.getLongExtra("zeus_use_memory", 0L);
        if (useMemory != 0L) {
            // Removing makes each key single-use, so a second restore adds nothing.
            WeakReference<Bundle> ref = useMemoryBundles.remove(useMemory);
            Bundle b = ref != null ? ref.get() : null;
            heldBundles.remove(useMemory);
            if (b != null) {
                intent.putExtras(b);
            }
        }
    }
}
