/*
 * Attaches an empty subclass of BasePluginFragmentActivity to a real FragmentActivity. The test
 * checks that views and the fragment manager come from that proxy. It also checks that the package
 * name comes from the PluginPackage rather than from the proxy.
 */
package com.torbedor.iReader.Plug.Fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** A plug-in page works through the host's proxy activity but keeps its own package. */
@RunWith(RobolectricTestRunner.class)
public class BasePluginFragmentActivityTest {

    @Test
    public void callsGoToTheProxy() {
        FragmentActivity proxy = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BasePluginFragmentActivity page = new BasePluginFragmentActivity() {
        };
        page.attach(proxy, new PluginPackage("com.plugin.shelf", null));
        TextView content = new TextView(proxy);
        content.setId(42);
        // setContentView goes through the proxy, so findViewById on the page finds the view by its
        // id there.
        page.setContentView(content);
        assertSame(content, page.findViewById(42));
        assertSame(proxy.getSupportFragmentManager(), page.getSupportFragmentManager());
        assertEquals("com.plugin.shelf", page.getPackageName());
        // In this setup, with nothing pushed on the proxy, onBackPressed reports that it did not
        // handle the press.
        assertFalse(page.onBackPressed());
    }
}
