package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that skips layout passes while the new text is no longer than the old text.
 */
public class NoRequestLayoutTextView extends TextView {
    boolean layoutAllowed;
    int lastTextLength;

    public NoRequestLayoutTextView(Context context) {
        super(context);
    }

    public NoRequestLayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRequestLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        if (layoutAllowed) {
            super.requestLayout();
        }
    }

    public void setNoRequestText(String text) {
        // Relayout happens only when the text grows past the previous text. For example,
        // "9:59" to "10:00" relayouts, but "10:00" to "10:01" does not. A non-empty text after
        // an empty one relayouts. The flag also governs every other requestLayout until the next call.
        layoutAllowed = !TextUtils.isEmpty(text) && text.length() > lastTextLength;
        setText(text);
        lastTextLength = text.length();
    }
}
