/*
 * Checks the RoundedCornersTransform Glide transformation: how it cuts corners from a bitmap, and
 * the identity it uses for caching. Native graphics mode makes real pixels get drawn so they can
 * be read back. The key helper feeds the transform's disk cache key into a SHA-256 digest so the
 * keys for two radii can be compared.
 */
package com.dorvadex.xianRead.transform;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedCornersTransformTest {

    static byte[] key(RoundedCornersTransform t) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        t.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void theCornersAreCutByTheRadiusAndEachRadiusHasItsOwnCacheKey() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // BitmapPoolAdapter keeps no bitmaps, so the output is a newly made bitmap of the
        // requested 40 by 40.
        Bitmap out = new RoundedCornersTransform(10f).transform(RuntimeEnvironment.getApplication(), new BitmapPoolAdapter(), source, 40, 40);
        assertEquals(40, out.getWidth());
        // With radius 10, corner pixel (0, 0) lies outside the arc and is transparent, while the
        // centre and the middle of the top edge stay red.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.RED, out.getPixel(20, 20));
        assertEquals(Color.RED, out.getPixel(20, 0));

        // An equal radius gives equal objects and equal hash codes, which Glide's caches use to
        // match transformations. Different radii must differ both in equals and in the disk key.
        assertEquals(new RoundedCornersTransform(10f), new RoundedCornersTransform(10f));
        assertEquals(new RoundedCornersTransform(10f).hashCode(), new RoundedCornersTransform(10f).hashCode());
        assertNotEquals(new RoundedCornersTransform(10f), new RoundedCornersTransform(20f));
        assertFalse(Arrays.equals(key(new RoundedCornersTransform(10f)), key(new RoundedCornersTransform(20f))));
    }
}
