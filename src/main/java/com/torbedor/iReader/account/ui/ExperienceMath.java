package com.torbedor.iReader.account.ui;

/** Number helpers of the experience chart. */
public class ExperienceMath {

    /** The number in text, or 0 when the text is no number. */
    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** part / total, or 0 for a total of 0. */
    public static float ratio(float part, float total) {
        return total == 0 ? 0 : part / total;
    }
}
