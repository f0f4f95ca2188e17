package com.torbedor.iReader.read.util;

/** Colours with another opacity. */
public class ColorAlphaUtil {

    /** The colour's red, green and blue with the opacity alpha (0 to 1). */
    public static int getColorWithAlpha(int color, float alpha) {
        int a = Math.min(255, Math.max(0, Math.round(alpha * 255)));
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
