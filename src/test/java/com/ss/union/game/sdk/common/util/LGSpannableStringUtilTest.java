/*
 * Builds a styled string with LGSpannableStringUtil's chained builder. It checks that spans placed
 * on ranges still cover the same characters after text is inserted in front, that an added
 * drawable is resized, and that the gradient span sets a shader on the paint.
 */
package com.ss.union.game.sdk.common.util;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LGSpannableStringUtilTest {

    @Test
    public void builderStylesRangesAndKeepsThemThroughInserts() {
        ShapeDrawable icon = new ShapeDrawable();
        icon.setIntrinsicWidth(40);
        icon.setIntrinsicHeight(20);
        SpannableStringBuilder text = LGSpannableStringUtil.of("Hello world")
                .bold(0, 5)
                .foregroundColor(Color.RED, 6, 11)
                .applyGradient(new int[]{Color.RED, Color.BLUE}, Shader.TileMode.CLAMP, 0, 5, 100)
                .insert("Hi ", 0)
                .append("!")
                .addDrawable(icon, 30, 0, 2, null)
                .build();

        assertEquals("Hi Hello world!", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        // Inserting "Hi ", three characters, at 0 moves the bold span from 0-5 to 3-8.
        assertEquals(3, text.getSpanStart(bold));
        assertEquals(8, text.getSpanEnd(bold));
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // The red span likewise moves from 6 to 9.
        assertEquals(9, text.getSpanStart(red));
        // The 40 by 20 icon comes out 60 wide, which matches scaling it to height 30 while keeping
        // its 2:1 ratio. It is found over 0-2, inside the inserted "Hi".
        assertEquals(60, text.getSpans(0, 2, ImageSpan.class)[0].getDrawable().getBounds().width());

        TextPaint paint = new TextPaint();
        // Applying every style over the bold range to one paint shows that the gradient span, set
        // on 0-5 before the insert, now covers it and sets a shader.
        for (CharacterStyle style : text.getSpans(3, 8, CharacterStyle.class)) {
            style.updateDrawState(paint);
        }
        assertNotNull(paint.getShader());
    }
}
