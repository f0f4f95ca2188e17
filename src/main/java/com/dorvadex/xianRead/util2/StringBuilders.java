package com.dorvadex.xianRead.util2;

public final class StringBuilders {

    /**
     * Returns a new builder that already holds text.
     */
    public static StringBuilder create(String text) {
        return new StringBuilder().append(text);
    }
}
