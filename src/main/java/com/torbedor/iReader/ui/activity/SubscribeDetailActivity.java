/*
 * Shows the title and content passed in the launching intent's extras as two lines in a padded
 * text view built in code.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.service.AudioNotificationServiceBase;

/** The subscription's detail page, opened from its notification: what is playing. */
public class SubscribeDetailActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Sixteen density-independent pixels as device pixels, for example 32 px at density 2.0;
        // the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        String title = getIntent().getStringExtra(AudioNotificationServiceBase.EXTRA_TITLE);
        String content = getIntent().getStringExtra(AudioNotificationServiceBase.EXTRA_CONTENT);
        // A missing extra becomes an empty string, so the newline always stays and the content
        // keeps the second line even without a title.
        text.setText((title == null ? "" : title) + "\n" + (content == null ? "" : content));
        setContentView(text);
    }
}
