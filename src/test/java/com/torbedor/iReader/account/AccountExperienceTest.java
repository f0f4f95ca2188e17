/*
 * Writes a statistics JSON to ExperiencePaths.EXPERIENCE_FILE_PATH and parses it with
 * AccountExperienceResp.init. It then draws the 24 timeline points with ExperienceCurveView into a
 * 480×400 bitmap. Pixel checks show where the curve and its fill lie.
 */
package com.torbedor.iReader.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torbedor.iReader.account.ui.ExperienceCurveView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The reading-experience statistics from their file, and their 24-hour curve. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountExperienceTest {

    @Test
    public void statisticsReadFromTheFileDrawTheirCurve() throws Exception {
        JSONArray timeline = new JSONArray();
        for (int hour = 0; hour < 24; hour++) {
            // Only hours 11 to 13 get a count of 30 and the other 21 hours get 0, which gives a
            // single peak around noon.
            timeline.put(new JSONObject().put("hours", String.valueOf(hour)).put("count", hour >= 11 && hour <= 13 ? "30" : "0"));
        }
        JSONObject res = new JSONObject().put("userName", "林间").put("readNum", "12").put("readCompleteNum", "5")
                .put("dayNum", "40").put("beatRate", "87%")
                .put("bookTypeStat", new JSONArray().put(new JSONObject().put("typeName", "悬疑").put("count", "7")))
                .put("timeline", timeline);
        // The statistics sit under a "res" key and are written as UTF-8, so the Chinese fields
        // read back unchanged.
        FILE.writeFile(new JSONObject().put("res", res).toString().getBytes("UTF-8"), ExperiencePaths.EXPERIENCE_FILE_PATH);

        AccountExperienceResp resp = new AccountExperienceResp();
        resp.init();
        assertEquals("林间", resp.mUserName);
        assertEquals("5", resp.mReadCompleteName);
        assertEquals("悬疑", resp.mBookTypes.get(0).mTypeName);
        assertEquals(24, resp.mTimeLines.size());

        // The pixel positions checked below depend on these constructor numbers and on the 480×400
        // layout. Changing either moves them.
        ExperienceCurveView curve = new ExperienceCurveView(APP.getAppContext(), 480, 400, 100, 40, 40, 320, 440, 80, resp.mTimeLines);
        // measure(0, 0) passes unspecified specs, and layout then fixes the size at 480 by 400.
        curve.measure(0, 0);
        curve.layout(0, 0, 480, 400);
        Bitmap bitmap = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        curve.draw(new Canvas(bitmap));
        // the curve rises over noon and lies on the axis at night; its faint fill leaves the noon gridline showing
        assertNotEquals(Color.WHITE, bitmap.getPixel(230, 300));
        assertEquals(Color.WHITE, bitmap.getPixel(90, 300));
        assertEquals(Color.blue(bitmap.getPixel(140, 300)), Color.blue(bitmap.getPixel(240, 300)), 2);
    }
}
