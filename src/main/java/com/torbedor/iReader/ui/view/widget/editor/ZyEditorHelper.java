package com.torbedor.iReader.ui.view.widget.editor;

import android.text.Html;
import android.text.Spanned;

/** Turns the HTML of a published note into styled text. */
public class ZyEditorHelper {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
