package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.torbedor.iReader.app.ui.ActivityBase;

/** The charge (fee) page: the server's order page of extra "feeUrl" in a web view. */
public class ActivityFee extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        String url = getIntent().getStringExtra("feeUrl");
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
