/*
 * Checks DensityUtil conversions at hdpi, where density is 1.5.
 */
package com.dorvadex.xianRead.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class DensityUtilTest {

    @Test
    public void wholePixelsRoundForSizesAndTruncateForOffsets() {
        // 3dp at density 1.5 is 4.5px.
        assertEquals(4.5f, DensityUtil.dpToPx(3), 0f);
        // 4.5 px rounds up to 5 for a size but is cut to 4 for an offset.
        assertEquals(5, DensityUtil.dpToPxInt(3));
        assertEquals(4, DensityUtil.dpToPxOffset(3f));
        // 12 dp at density 1.5 is exactly 18 px, even with a null context.
        assertEquals(18, DensityUtil.dp2px(null, 12.0));
    }
}
