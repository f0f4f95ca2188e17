/*
 * Checks Util's reflection and formatting helpers under Robolectric, so that Android classes such
 * as Service and ProgressBar can be built on the JVM. One test expects member lookups to climb
 * from a subclass into its superclasses. It also expects a miss to give null for fields but a
 * NoSuchMethodException for methods. The other test pins exact strings for file sizes, durations
 * and query parameters.
 */
package com.torbedor.iReader.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * This bare Service subclass declares none of the methods looked up, so any hit must come from
     * a superclass such as ContextWrapper.
     */
    static class PluginService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void reflectionFindsMembersDeclaredInSuperclasses() throws Exception {
        // AbsServiceProxy reaches the protected ContextWrapper.attachBaseContext of a plugin service.
        assertEquals("attachBaseContext",
                Util.getMethod(PluginService.class, "attachBaseContext", Context.class).getName());
        // ThumbOffSetSeekBar reads the private ProgressBar.mMaxHeight of its own subclass.
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication()) { };
        // The anonymous subclass declares no fields, so the value must come from ProgressBar, and
        // getMaxHeight supplies the number it must equal.
        assertEquals(bar.getMaxHeight(), Util.getField(bar, "mMaxHeight"));
        assertNull(Util.getFieldInClass(bar.getClass(), "noSuchField"));
        try {
            Util.getMethod(PluginService.class, "noSuchMethod");
            fail();
        } catch (NoSuchMethodException expected) {
        }
    }

    @Test
    public void sizesDurationsAndParametersAreFormatted() throws Exception {
        // 1572864 bytes is 1.5 × 1048576, so the short form shows one decimal followed by a bare
        // M.
        assertEquals("1.5M", Util.fastFileSizeToM(1572864));
        assertEquals("1023B", Util.getFileSizeFormatStr(1023));
        assertEquals("1.00KB", Util.getFileSizeFormatStr(1024));
        // 3599 seconds is 59 min 59 s with no hour part, while 3600 adds an hour field and gives
        // 1:00:00.
        assertEquals("59:59", Util.getFormatDuration(3599));
        assertEquals("1:00:00", Util.getFormatDuration(3600));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("usr", "a b");
        params.put("act", "get");
        // The sorted form orders by key, so act comes before usr, while the urled form keeps
        // insertion order; both encode the space as %20.
        assertEquals("act=get&usr=a%20b", Util.getSortedParamStr(params));
        assertEquals("usr=a%20b&act=get", Util.getUrledParamStr(params, ""));
        // An existing query gets & before the new pair, and an empty pair leaves the URL as it
        // was.
        assertEquals("http://h/p?x=1&act=get", Util.pinUrlParam("http://h/p?x=1", "act=get"));
        assertEquals("http://h/p", Util.pinUrlParam("http://h/p", ""));
    }
}
