package com.torbedor.iReader.tools;

import com.torbedor.iReader.DB.SPHelper;

/** A/B switches; the server's choice is kept in the preferences, on unless it turned it off. */
public class ABTestUtil {

    private static final String KEY_PARAGRAPH_EMOJI = "ab_paragraph_emoji";

    public static boolean isParagraphEmojiEnabled() {
        return SPHelper.getInstance().getBoolean(KEY_PARAGRAPH_EMOJI, true);
    }
}
