package com.torbedor.iReader.read.Config;

/** What the page renderer draws with, built from the read settings. */
public class RenderConfig {
    public String mFontFamily;
}
