package com.torbedor.iReader.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.plugin.dync.DynamicPluginManager;
import com.torbedor.iReader.shortplay.ShortPlayTabFragment;

/**
 * The launcher: the app's main screen, which starts on the short-drama tab. PluginRely.jumpToMainPage brings it back
 * with the tab to show ("main_tab": the screen has one tab, which stays shown) and a url to open ("main_url").
 */
public class ActivityMain extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new ShortPlayTabFragment())
                    .commitNow();
            openMainUrl(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openMainUrl(intent);
    }

    private void openMainUrl(Intent intent) {
        String url = intent.getStringExtra("main_url");
        if (!TextUtils.isEmpty(url)) {
            DynamicPluginManager.openUrl(this, url, null, -1, false);
        }
    }

    /** The main screen has nothing to go back to. */
    @Override
    public boolean isEnableGuesture() {
        return false;
    }
}
