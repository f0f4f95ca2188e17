/*
 * Parses a two-entry emoji config and checks lookup, listing and picture loading. One entry has an
 * id, a picture path and a description, and the other has only a description. The picture is a
 * real 8x8 PNG written to the cache folder, so loading has a file to read. Turning the
 * ab_paragraph_emoji preference off is expected to hide the whole list.
 */
package com.torbedor.iReader.idea.bean;

import android.graphics.Bitmap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Wait;
import com.torbedor.iReader.app.PATH;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The paragraph emoji config: parsed, looked up by id, listed while the A/B switch is on, pictures loaded. */
@RunWith(RobolectricTestRunner.class)
public class ParagraphEmojiTest {

    @Test
    public void configIsParsedAndItsPicturesLoad() throws Exception {
        File png = new File(PATH.getCacheDir(), "like.png");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ParagraphEmoji.parseEmojiConfig(new JSONArray()
                .put(new JSONObject().put("id", 3).put("image", png.getAbsolutePath()).put("describe", "赞"))
                .put(new JSONObject().put("describe", "无id")));
        ParagraphEmoji like = ParagraphEmoji.getEmoji(3);
        assertEquals("赞", like.desc);
        assertEquals(2, ParagraphEmoji.getEmojiList().size());
        // The picture loads asynchronously, so the test polls until the entry with an image is
        // valid. The second entry has no image and stays invalid.
        Wait.until(like::isValid);
        assertFalse(ParagraphEmoji.getEmojiList().get(1).isValid());
        SPHelper.getInstance().setBoolean("ab_paragraph_emoji", false);
        assertNull(ParagraphEmoji.getEmojiList());
    }
}
