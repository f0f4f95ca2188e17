package com.torbedor.iReader.app.ui;

import android.os.Bundle;

import com.dorvadex.xianRead.R;

/**
 * The launcher: the app's main screen.
 */
public class ActivityMain extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /** The main screen has nothing to go back to. */
    @Override
    public boolean isEnableGuesture() {
        return false;
    }
}
