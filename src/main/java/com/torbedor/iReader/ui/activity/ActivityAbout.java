/*
 * Builds the about screen in code as one centred text view holding the app name and, when it can
 * be read, the installed version name.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.ui.ActivityBase;

/** The "about" page: the app's name and version. */
public class ActivityAbout extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        String version;
        try {
            // Any failure while reading the package info leaves the version null.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        // A null version, whether from the catch or from an unset versionName, shows the app name
        // alone with no trailing space.
        text.setText(getString(R.string.app_name) + (version == null ? "" : " " + version));
        setContentView(text);
        setTitle(R.string.about_title);
    }
}
