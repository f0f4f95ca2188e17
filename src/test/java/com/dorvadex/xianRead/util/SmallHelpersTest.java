/*
 * Checks several small helpers under xhdpi, where density is 2. CacheFiles deletes a named .dat
 * file from a folder, and ListDataSource starts with an empty list. The activation package's
 * DensityUtil converts between dp and px, and CallbackWrapper forwards a result only when it holds
 * a callback.
 */
package com.dorvadex.xianRead.util;

import android.content.Context;

import com.dorvadex.xianRead.activation.DensityUtil;
import com.dorvadex.xianRead.callback3.CallbackWrapper;
import com.dorvadex.xianRead.repository.ListDataSource;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SmallHelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keyFilesListDataDensityAndNullSafeCallbacks() throws Exception {
        File dat = tmp.newFile("chapter12.dat");
        File other = tmp.newFile("chapter13.dat");
        new CacheFiles().deleteDat(tmp.getRoot().getPath(), "chapter12");
        // With an empty folder path the file is not found, so chapter13.dat stays.
        new CacheFiles().deleteDat("", "chapter13");
        assertFalse(dat.exists());
        assertTrue(other.exists());

        assertTrue(new ListDataSource().getDataSource().getValue().isEmpty());

        Context app = RuntimeEnvironment.getApplication();
        // 10.4 dp at density 2 is 20.8 px, which rounds to 21; 10 px is 5 dp.
        assertEquals(21, DensityUtil.dp2px(app, 10.4f));
        assertEquals(5, DensityUtil.px2dp(app, 10f));
        // A null context gives 0 here, unlike the util package's dp2px, which still returns a
        // value with null.
        assertEquals(0, DensityUtil.dp2px(null, 10f));

        List<JSONObject> results = new ArrayList<>();
        JSONObject json = new JSONObject().put("ok", true);
        new CallbackWrapper(results::add).onResult(json);
        // A null callback makes onResult do nothing instead of throwing, so results holds only the
        // first json.
        new CallbackWrapper(null).onResult(json);
        assertEquals(List.of(json), results);
    }
}
