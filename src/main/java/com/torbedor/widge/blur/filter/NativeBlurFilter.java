/*
 * Makes blurred copies of bitmaps through a native library, running two passes (round 0, then
 * round 1) over a mutable ARGB_8888 copy so the input bitmap is left unchanged. After any failure,
 * a static flag in BlurFlags switches off both methods. From then on they return null, so callers
 * must fall back to another blur.
 */
package com.torbedor.widge.blur.filter;

import android.graphics.Bitmap;

import com.torbedor.iReader.widget.BlurFlags;

public class NativeBlurFilter {
    static {
        try {
            System.loadLibrary("fastblur");
        } catch (UnsatisfiedLinkError e) {
            // No native library: the first native call fails and each blur returns null.
        }
    }

    public static Bitmap fastBlur(Bitmap sentBitmap, int radius) {
        try {
            if (BlurFlags.isForceSyriaNougat) return null;
            // A null sentBitmap throws here, which is caught below and also sets the flag.
            Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Both passes run on one thread (count 1, index 0). Round 1 must follow round 0 on the
            // same bitmap.
            nativeFastBlur(bitmap, radius, 1, 0, 0);
            nativeFastBlur(bitmap, radius, 1, 0, 1);
            return bitmap;
        } catch (Throwable throwable) {
            // Native blur failed; skip it on later calls
            BlurFlags.isForceSyriaNougat = true;
            throwable.printStackTrace();
        }
        return null;
    }

    public static Bitmap stackBlur(Bitmap sentBitmap, int radius) {
        try {
            if (BlurFlags.isForceSyriaNougat) return null;
            Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Same two-pass order as fastBlur, with the stack-blur native routine.
            nativeStackBlur(bitmap, radius, 1, 0, 0);
            nativeStackBlur(bitmap, radius, 1, 0, 1);
            return bitmap;
        } catch (Throwable throwable) {
            // Native blur failed; skip it on later calls
            BlurFlags.isForceSyriaNougat = true;
            throwable.printStackTrace();
        }
        return null;
    }

    private static native void nativeFastBlur(Bitmap bitmap, int radius, int threadCount, int threadIndex, int round);

    private static native void nativeStackBlur(Bitmap bitmap, int radius, int threadCount, int threadIndex, int round);

}
