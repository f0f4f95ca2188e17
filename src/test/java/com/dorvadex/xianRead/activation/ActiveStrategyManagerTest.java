/*
 * Tests which strategy ids ActiveStrategyManager keeps. Each ActiveStrategyBean is built with an
 * id, a package and two ints. initConfig takes a list of authorized packages, or null, together
 * with the beans. The test then reads back the authorized packages and the kept ids.
 */
package com.dorvadex.xianRead.activation;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.DATE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.vlion.ad.inland.base.javabean.VlionServiceConfig.DataBean.ActiveStrategyBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveStrategyManagerTest {

    @Test
    public void strategiesOfInstalledNotYetWokenPackagesRemainUnlessTheSwitchIsOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo music = new PackageInfo();
        music.packageName = "com.example.music";
        shadowOf(app.getPackageManager()).installPackage(music);
        List<ActiveStrategyBean> beans = Arrays.asList(
                new ActiveStrategyBean("s1", "com.example.music", 1, 0),
                new ActiveStrategyBean("s2", "com.example.game", 1, 0),
                new ActiveStrategyBean("s3", "com.example.music", 1, 1));

        ActiveStrategyManager manager = new ActiveStrategyManager();
        // With null, the authorized packages are this app plus the installed com.example.music. So
        // s1 stays and s2 is dropped. s3 has the same package as s1 but a last value of 1 instead
        // of 0, and is dropped too.
        manager.initConfig(null, beans);
        assertEquals(Arrays.asList(app.getPackageName(), "com.example.music"), manager.getAuthorizedPackages());
        assertEquals(Collections.singletonList("s1"), manager.getStrategyIds());

        // With a list given, only com.example.game qualifies, so s2 alone is kept.
        manager.initConfig(Arrays.asList(app.getPackageName(), "com.example.game"), beans);
        assertEquals(Collections.singletonList("s2"), manager.getStrategyIds());

        // Setting the activation_enabled preference to false leaves no strategy kept.
        SPHelper.getInstance().setBoolean("activation_enabled", false);
        manager.initConfig(null, beans);
        assertTrue("the master switch is off: nothing is woken", manager.getStrategyIds().isEmpty());

        JSONArray logged = new JSONArray()
                .put(new JSONObject().put("packageName", "com.a").put("logDate", DATE.getDateYMD()))
                .put(new JSONObject().put("packageName", "com.b").put("logDate", "2001-01-01"));
        // Only entries whose logDate is today are returned, so com.b with its old date is left
        // out.
        assertEquals(Collections.singletonList("com.a"), manager.parsePackageNames(logged));
    }
}
