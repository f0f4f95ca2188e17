package com.torbedor.iReader.app.ui;

import android.os.Bundle;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.shortplay.ShortPlayTabFragment;

/**
 * The launcher: the app's main screen, which starts on the short-drama tab.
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
        }
    }

    /** The main screen has nothing to go back to. */
    @Override
    public boolean isEnableGuesture() {
        return false;
    }
}
