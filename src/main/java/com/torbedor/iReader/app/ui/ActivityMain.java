package com.torbedor.iReader.app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dorvadex.xianRead.R;

/**
 * The launcher: the app's main screen.
 */
public class ActivityMain extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
